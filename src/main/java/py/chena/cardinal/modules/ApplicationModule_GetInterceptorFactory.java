/*
 * Supplies the OkHttp Interceptor from ApplicationModule.getInterceptor, which takes no
 * dependencies, and turns a null return into a NullPointerException.
 */
package py.chena.cardinal.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class ApplicationModule_GetInterceptorFactory implements Factory<Interceptor> {
  private final ApplicationModule module;

  public ApplicationModule_GetInterceptorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return Preconditions.checkNotNull(
        module.getInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetInterceptorFactory create(ApplicationModule module) {
    return new ApplicationModule_GetInterceptorFactory(module);
  }

  /**
   * Static variant taking the module directly. DaggerApplicationComponent instead wraps create in
   * DoubleCheck, so one Interceptor feeds the OkHttpClient factory.
   */
  public static Interceptor proxyGetInterceptor(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.getInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
