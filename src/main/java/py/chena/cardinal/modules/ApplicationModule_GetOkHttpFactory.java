/*
 * Supplies an OkHttpClient by taking a Cache and an Interceptor from their providers and passing
 * both to the module's getOkHttp. The providers are asked again on every get(), so whether the
 * same Cache or Interceptor is shared depends on those providers. A null client is stopped here
 * with a NullPointerException.
 */
package py.chena.cardinal.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient from the Cache and the Interceptor via the module's getOkHttp.
 */
public final class ApplicationModule_GetOkHttpFactory implements Factory<OkHttpClient> {
  private final ApplicationModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<Interceptor> interceptorProvider;

  public ApplicationModule_GetOkHttpFactory(ApplicationModule module,
      Provider<Cache> cacheProvider, Provider<Interceptor> interceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Kotlin-free Java evaluates arguments left to right, so the cache is fetched before the
    // interceptor, matching getOkHttp's parameter order.
    return Preconditions.checkNotNull(
        module.getOkHttp(cacheProvider.get(), interceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetOkHttpFactory create(ApplicationModule module,
      Provider<Cache> cacheProvider, Provider<Interceptor> interceptorProvider) {
    return new ApplicationModule_GetOkHttpFactory(module, cacheProvider, interceptorProvider);
  }
}
