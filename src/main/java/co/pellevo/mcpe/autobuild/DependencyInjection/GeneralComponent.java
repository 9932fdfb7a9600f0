/*
 * Declares which objects the singleton-scoped component can fill. The four Inject overloads are
 * resolved at compile time by argument type, and each takes an object whose dependencies come from
 * GeneralModule.
 */
package co.pellevo.mcpe.autobuild.DependencyInjection;

import co.pellevo.mcpe.autobuild.BaseClass.DownloadAsyncTask;
import co.pellevo.mcpe.autobuild.BaseClass.NetworkAsyncTask;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {GeneralModule.class})
public interface GeneralComponent {
    void Inject(DownloadAsyncTask task);
    void Inject(NetworkAsyncTask task);
    void Inject(DetailFragment fragment);
    void Inject(MainActivity activity);
}
