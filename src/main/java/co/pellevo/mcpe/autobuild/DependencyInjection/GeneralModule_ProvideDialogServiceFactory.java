/*
 * Adapts GeneralModule's dialog provider method to the Factory interface for use by the component.
 */
package co.pellevo.mcpe.autobuild.DependencyInjection;

import co.pellevo.mcpe.autobuild.Service.Interface.IDialogService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GeneralModule_ProvideDialogServiceFactory implements Factory<IDialogService> {
  private final GeneralModule module;

  public GeneralModule_ProvideDialogServiceFactory(GeneralModule module) {
    this.module = module;
  }

  @Override
  public IDialogService get() {
    // Each call asks the module again; a null result raises a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        module.provideDialogService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IDialogService> create(GeneralModule module) {
    return new GeneralModule_ProvideDialogServiceFactory(module);
  }

  /** Proxies {@link GeneralModule#provideDialogService()}. */
  public static IDialogService proxyProvideDialogService(GeneralModule instance) {
    // Calls the module directly, with no null check.
    return instance.provideDialogService();
  }
}
