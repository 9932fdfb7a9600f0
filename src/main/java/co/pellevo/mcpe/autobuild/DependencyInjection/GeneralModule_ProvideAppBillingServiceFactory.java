/*
 * Wraps GeneralModule's billing provider method as a factory that the component can cache.
 */
package co.pellevo.mcpe.autobuild.DependencyInjection;

import co.pellevo.mcpe.autobuild.Service.Interface.IInAppBillingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GeneralModule_ProvideAppBillingServiceFactory implements Factory<IInAppBillingService> {
  private final GeneralModule module;

  public GeneralModule_ProvideAppBillingServiceFactory(GeneralModule module) {
    this.module = module;
  }

  @Override
  public IInAppBillingService get() {
    // Calls the module on every get() and caches nothing itself. Throws a NullPointerException
    // with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideAppBillingService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IInAppBillingService> create(GeneralModule module) {
    return new GeneralModule_ProvideAppBillingServiceFactory(module);
  }

  /** Proxies {@link GeneralModule#provideAppBillingService()}. */
  public static IInAppBillingService proxyProvideAppBillingService(GeneralModule instance) {
    // Unlike get(), this skips the null check.
    return instance.provideAppBillingService();
  }
}
