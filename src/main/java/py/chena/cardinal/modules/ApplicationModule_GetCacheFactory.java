/*
 * Builds an OkHttp Cache by resolving a Context from its provider, passing it to
 * ApplicationModule.getCache and rejecting a null result. DaggerApplicationComponent wraps create
 * in DoubleCheck, so later requests reuse the first Cache.
 */
package py.chena.cardinal.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class ApplicationModule_GetCacheFactory implements Factory<Cache> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_GetCacheFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    return Preconditions.checkNotNull(
        module.getCache(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetCacheFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_GetCacheFactory(module, contextProvider);
  }

  /**
   * Same null check as get, for a caller that already holds the Context; a null from getCache
   * throws NullPointerException with the given message.
   */
  public static Cache proxyGetCache(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.getCache(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
