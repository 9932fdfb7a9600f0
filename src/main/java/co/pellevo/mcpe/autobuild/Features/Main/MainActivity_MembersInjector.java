/*
 * Dagger member injection for MainActivity. create wraps the provider, and each injectMembers call
 * takes a value from it with get() and stores it in the activity's field.
 */
package co.pellevo.mcpe.autobuild.Features.Main;

import co.pellevo.mcpe.autobuild.Service.Interface.IInAppBillingService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the activity's billing service field from its provider.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<IInAppBillingService> inAppBillingServiceProvider;

  public MainActivity_MembersInjector(Provider<IInAppBillingService> inAppBillingServiceProvider) {
    this.inAppBillingServiceProvider = inAppBillingServiceProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<IInAppBillingService> inAppBillingServiceProvider) {
    return new MainActivity_MembersInjector(inAppBillingServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fails fast with a clear message instead of a later null dereference on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.inAppBillingService = inAppBillingServiceProvider.get();
  }
}
