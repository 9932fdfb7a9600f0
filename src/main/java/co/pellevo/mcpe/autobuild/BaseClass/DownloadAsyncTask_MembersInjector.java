/*
 * Fills DownloadAsyncTask's @Inject fields volleyService and dialogService as a Dagger
 * MembersInjector. Each injection takes a fresh get() from the matching provider, so the provider
 * decides whether instances are shared.
 */
package co.pellevo.mcpe.autobuild.BaseClass;

import co.pellevo.mcpe.autobuild.Service.Interface.IDialogService;
import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadAsyncTask_MembersInjector
    implements MembersInjector<DownloadAsyncTask> {
  private final Provider<IVolleyService> volleyServiceProvider;

  private final Provider<IDialogService> dialogServiceProvider;

  public DownloadAsyncTask_MembersInjector(
      Provider<IVolleyService> volleyServiceProvider,
      Provider<IDialogService> dialogServiceProvider) {
    this.volleyServiceProvider = volleyServiceProvider;
    this.dialogServiceProvider = dialogServiceProvider;
  }

  public static MembersInjector<DownloadAsyncTask> create(
      Provider<IVolleyService> volleyServiceProvider,
      Provider<IDialogService> dialogServiceProvider) {
    return new DownloadAsyncTask_MembersInjector(volleyServiceProvider, dialogServiceProvider);
  }

  @Override
  public void injectMembers(DownloadAsyncTask instance) {
    // A null target fails with NullPointerException before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.volleyService = volleyServiceProvider.get();
    instance.dialogService = dialogServiceProvider.get();
  }

  /**
   * These static helpers set one field each, for callers that inject the two fields separately.
   */
  public static void injectVolleyService(
      DownloadAsyncTask instance, Provider<IVolleyService> volleyServiceProvider) {
    instance.volleyService = volleyServiceProvider.get();
  }

  public static void injectDialogService(
      DownloadAsyncTask instance, Provider<IDialogService> dialogServiceProvider) {
    instance.dialogService = dialogServiceProvider.get();
  }
}
