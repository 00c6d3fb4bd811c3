/*
 * Supplies a Retrofit by pulling a Gson and an OkHttpClient from their providers and handing both
 * to the module's getRetrofit. If the Gson and OkHttp factories stand behind those providers, one
 * get() here builds the whole chain: the Gson, then the client from its cache and interceptor,
 * then Retrofit.
 */
package py.chena.cardinal.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds Retrofit from the Gson and the OkHttpClient via the module's getRetrofit.
 */
public final class ApplicationModule_GetRetrofitFactory implements Factory<Retrofit> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApplicationModule_GetRetrofitFactory(ApplicationModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Nothing is cached here, so each get() asks both providers again and calls getRetrofit again.
    // A null result throws NullPointerException instead of reaching the consumer.
    return Preconditions.checkNotNull(
        module.getRetrofit(gsonProvider.get(), okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetRetrofitFactory create(ApplicationModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApplicationModule_GetRetrofitFactory(module, gsonProvider, okHttpClientProvider);
  }
}
