/*
 * Adapts GeneralModule's Volley provider method to the Factory interface used by the component.
 */
package co.pellevo.mcpe.autobuild.DependencyInjection;

import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GeneralModule_ProvideVolleyServiceFactory implements Factory<IVolleyService> {
  private final GeneralModule module;

  public GeneralModule_ProvideVolleyServiceFactory(GeneralModule module) {
    this.module = module;
  }

  @Override
  public IVolleyService get() {
    // Uncached: every get() invokes the module, and a null return triggers a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(
        module.provideVolleyService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IVolleyService> create(GeneralModule module) {
    return new GeneralModule_ProvideVolleyServiceFactory(module);
  }

  /** Proxies {@link GeneralModule#provideVolleyService()}. */
  public static IVolleyService proxyProvideVolleyService(GeneralModule instance) {
    // Direct module call that skips the null check done in get().
    return instance.provideVolleyService();
  }
}
