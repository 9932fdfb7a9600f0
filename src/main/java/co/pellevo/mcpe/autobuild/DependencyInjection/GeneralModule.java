/*
 * Supplies the concrete implementations for the three service interfaces that the component hands
 * out.
 */
package co.pellevo.mcpe.autobuild.DependencyInjection;

import co.pellevo.mcpe.autobuild.Service.Implement.DialogService;
import co.pellevo.mcpe.autobuild.Service.Implement.InAppPurchaseService;
import co.pellevo.mcpe.autobuild.Service.Implement.VolleyService;
import co.pellevo.mcpe.autobuild.Service.Interface.IDialogService;
import co.pellevo.mcpe.autobuild.Service.Interface.IInAppBillingService;
import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class GeneralModule {

    @Provides
    @Singleton
    IVolleyService provideVolleyService(){
        return new VolleyService();
    }

    @Provides
    @Singleton
    IDialogService provideDialogService(){
        return new DialogService();
    }

    @Provides
    @Singleton
    IInAppBillingService provideAppBillingService(){
        return new InAppPurchaseService();
    }
}
