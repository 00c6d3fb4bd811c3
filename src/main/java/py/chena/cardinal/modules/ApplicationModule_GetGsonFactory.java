/*
 * Supplies a Gson by calling the module's getGson on every get(). Nothing is kept between calls,
 * so any reuse of one instance depends on how this factory is wrapped.
 */
package py.chena.cardinal.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the Gson used by Retrofit's converter via the module's getGson.
 */
public final class ApplicationModule_GetGsonFactory implements Factory<Gson> {
  private final ApplicationModule module;

  public ApplicationModule_GetGsonFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // If getGson returns null, this throws NullPointerException with the message, so no consumer
    // is ever handed a null Gson.
    return Preconditions.checkNotNull(
        module.getGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_GetGsonFactory create(ApplicationModule module) {
    return new ApplicationModule_GetGsonFactory(module);
  }
}
