/*
 * Yields a ProgramaActualRepository by passing a Context from its provider to
 * ApplicationModule.getProgramaActualRepository, and Preconditions rejects a null result.
 * DaggerApplicationComponent does not wrap this factory in DoubleCheck; it hands the factory
 * straight to AudiosViewModel_Factory.
 */
package py.chena.cardinal.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import py.chena.cardinal.repositories.ProgramaActualRepository;

public final class ApplicationModule_GetProgramaActualRepositoryFactory implements Factory<ProgramaActualRepository> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_GetProgramaActualRepositoryFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Calls the module method anew on every get, so each AudiosViewModel request receives the
   * repository from a separate call.
   */
  @Override
  public ProgramaActualRepository get() {
    return Preconditions.checkNotNull(
        module.getProgramaActualRepository(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetProgramaActualRepositoryFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_GetProgramaActualRepositoryFactory(module, contextProvider);
  }

  public static ProgramaActualRepository proxyGetProgramaActualRepository(ApplicationModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.getProgramaActualRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
