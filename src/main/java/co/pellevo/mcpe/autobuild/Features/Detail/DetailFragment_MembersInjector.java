/*
 * Fills a DetailFragment's billing and Volley service fields from Dagger providers. injectMembers
 * sets both fields at once. Each static helper sets one field from the provider passed in. Every
 * assignment calls get() on its provider at the moment of injection.
 */
package co.pellevo.mcpe.autobuild.Features.Detail;

import co.pellevo.mcpe.autobuild.Service.Interface.IInAppBillingService;
import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailFragment_MembersInjector
    implements MembersInjector<DetailFragment> {
  /**
   * Providers are kept instead of values, so each injection receives whatever the provider returns
   * at that time.
   */
  private final Provider<IInAppBillingService> inAppBillingServiceProvider;

  private final Provider<IVolleyService> volleyServiceProvider;

  public DetailFragment_MembersInjector(
      Provider<IInAppBillingService> inAppBillingServiceProvider,
      Provider<IVolleyService> volleyServiceProvider) {
    this.inAppBillingServiceProvider = inAppBillingServiceProvider;
    this.volleyServiceProvider = volleyServiceProvider;
  }

  public static MembersInjector<DetailFragment> create(
      Provider<IInAppBillingService> inAppBillingServiceProvider,
      Provider<IVolleyService> volleyServiceProvider) {
    return new DetailFragment_MembersInjector(
        inAppBillingServiceProvider, volleyServiceProvider);
  }

  @Override
  public void injectMembers(DetailFragment instance) {
    // A null fragment fails here with NullPointerException before either provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.inAppBillingService = inAppBillingServiceProvider.get();
    instance.volleyService = volleyServiceProvider.get();
  }

  /**
   * Unlike injectMembers, this does no null check, so a null instance fails on the field write
   * itself.
   */
  public static void injectInAppBillingService(DetailFragment instance,
      Provider<IInAppBillingService> inAppBillingServiceProvider) {
    instance.inAppBillingService = inAppBillingServiceProvider.get();
  }

  public static void injectVolleyService(DetailFragment instance,
      Provider<IVolleyService> volleyServiceProvider) {
    instance.volleyService = volleyServiceProvider.get();
  }
}
