/*
 * Fills NetworkAsyncTask's @Inject fields volleyService and dialogService as a Dagger
 * MembersInjector. Every call to injectMembers takes a new get() from each provider, and the
 * provider decides whether the same object comes back.
 */
package co.pellevo.mcpe.autobuild.BaseClass;

import co.pellevo.mcpe.autobuild.Service.Interface.IDialogService;
import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkAsyncTask_MembersInjector
    implements MembersInjector<NetworkAsyncTask> {
  private final Provider<IVolleyService> volleyServiceProvider;

  private final Provider<IDialogService> dialogServiceProvider;

  public NetworkAsyncTask_MembersInjector(
      Provider<IVolleyService> volleyServiceProvider,
      Provider<IDialogService> dialogServiceProvider) {
    this.volleyServiceProvider = volleyServiceProvider;
    this.dialogServiceProvider = dialogServiceProvider;
  }

  public static MembersInjector<NetworkAsyncTask> create(
      Provider<IVolleyService> volleyServiceProvider,
      Provider<IDialogService> dialogServiceProvider) {
    return new NetworkAsyncTask_MembersInjector(volleyServiceProvider, dialogServiceProvider);
  }

  @Override
  public void injectMembers(NetworkAsyncTask instance) {
    // A null target throws NullPointerException before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.volleyService = volleyServiceProvider.get();
    instance.dialogService = dialogServiceProvider.get();
  }

  /**
   * Each static helper assigns a single field from its provider, independent of the other.
   */
  public static void injectVolleyService(
      NetworkAsyncTask instance, Provider<IVolleyService> volleyServiceProvider) {
    instance.volleyService = volleyServiceProvider.get();
  }

  public static void injectDialogService(
      NetworkAsyncTask instance, Provider<IDialogService> dialogServiceProvider) {
    instance.dialogService = dialogServiceProvider.get();
  }
}
