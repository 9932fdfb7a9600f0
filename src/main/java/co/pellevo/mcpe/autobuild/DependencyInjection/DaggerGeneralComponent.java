/*
 * Builds the object graph for the general component. It holds one shared instance each of the
 * Volley, dialog and billing services, cached behind providers, plus one injector per target that
 * pushes those services into the main activity, the detail fragment and both async task types.
 * Build it through the Builder or create(); both supply a GeneralModule if none was given. Each
 * Inject call then fills the fields of the object passed in. Instances are shared only within one
 * component, so two built components hold separate services.
 */
package co.pellevo.mcpe.autobuild.DependencyInjection;

import co.pellevo.mcpe.autobuild.BaseClass.DownloadAsyncTask;
import co.pellevo.mcpe.autobuild.BaseClass.DownloadAsyncTask_MembersInjector;
import co.pellevo.mcpe.autobuild.BaseClass.NetworkAsyncTask;
import co.pellevo.mcpe.autobuild.BaseClass.NetworkAsyncTask_MembersInjector;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment_MembersInjector;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity_MembersInjector;
import co.pellevo.mcpe.autobuild.Service.Interface.IDialogService;
import co.pellevo.mcpe.autobuild.Service.Interface.IInAppBillingService;
import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerGeneralComponent implements GeneralComponent {
  /**
   * Wrapped in DoubleCheck, so the first get() calls the module and every later get() returns that
   * same object.
   */
  private Provider<IVolleyService> provideVolleyServiceProvider;

  private Provider<IDialogService> provideDialogServiceProvider;

  private Provider<IInAppBillingService> provideAppBillingServiceProvider;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<DetailFragment> detailFragmentMembersInjector;

  private MembersInjector<DownloadAsyncTask> downloadAsyncTaskMembersInjector;

  private MembersInjector<NetworkAsyncTask> networkAsyncTaskMembersInjector;

  private DaggerGeneralComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static GeneralComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideVolleyServiceProvider = DoubleCheck.provider(GeneralModule_ProvideVolleyServiceFactory.create(builder.generalModule));
    this.provideDialogServiceProvider = DoubleCheck.provider(GeneralModule_ProvideDialogServiceFactory.create(builder.generalModule));
    this.provideAppBillingServiceProvider = DoubleCheck.provider(GeneralModule_ProvideAppBillingServiceFactory.create(builder.generalModule));
    // The main activity and the detail fragment get the same billing service instance, because
    // both receive the same cached provider.
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(provideAppBillingServiceProvider);
    this.detailFragmentMembersInjector = DetailFragment_MembersInjector.create(provideAppBillingServiceProvider, provideVolleyServiceProvider);
    this.downloadAsyncTaskMembersInjector = DownloadAsyncTask_MembersInjector.create(provideVolleyServiceProvider, provideDialogServiceProvider);
    this.networkAsyncTaskMembersInjector = NetworkAsyncTask_MembersInjector.create(provideVolleyServiceProvider, provideDialogServiceProvider);
  }

  @Override
  public void Inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void Inject(DetailFragment detailFragment) {
    detailFragmentMembersInjector.injectMembers(detailFragment);
  }

  @Override
  public void Inject(DownloadAsyncTask downloadAsyncTask) {
    downloadAsyncTaskMembersInjector.injectMembers(downloadAsyncTask);
  }

  @Override
  public void Inject(NetworkAsyncTask networkAsyncTask) {
    networkAsyncTaskMembersInjector.injectMembers(networkAsyncTask);
  }

  public static final class Builder {
    private GeneralModule generalModule;

    private Builder() {
    }

    /**
     * Falls back to a fresh GeneralModule, so build() works without calling generalModule first.
     */
    public GeneralComponent build() {
      if (generalModule == null) {
        this.generalModule = new GeneralModule();
      }
      return new DaggerGeneralComponent(this);
    }

    public Builder generalModule(GeneralModule generalModule) {
      // Rejects null at once with an exception, instead of failing later in build.
      this.generalModule = Preconditions.checkNotNull(generalModule);
      return this;
    }
  }
}
