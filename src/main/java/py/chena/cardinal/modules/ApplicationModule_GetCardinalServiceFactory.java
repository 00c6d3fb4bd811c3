/*
 * Produces the CardinalService by handing a Retrofit from its provider to
 * ApplicationModule.getCardinalService. It fails with NullPointerException if the module returns
 * null.
 */
package py.chena.cardinal.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import py.chena.cardinal.services.CardinalService;

import retrofit2.Retrofit;

public final class ApplicationModule_GetCardinalServiceFactory implements Factory<CardinalService> {
  private final ApplicationModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApplicationModule_GetCardinalServiceFactory(ApplicationModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Each call invokes getCardinalService again; nothing in this factory caches the result.
   */
  @Override
  public CardinalService get() {
    return Preconditions.checkNotNull(
        module.getCardinalService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetCardinalServiceFactory create(ApplicationModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApplicationModule_GetCardinalServiceFactory(module, retrofitProvider);
  }

  /**
   * DaggerApplicationComponent calls this static form directly, passing its cached Retrofit, each
   * time a NetworkService or ProgramaActualRepositoryImp is injected.
   */
  public static CardinalService proxyGetCardinalService(ApplicationModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.getCardinalService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
