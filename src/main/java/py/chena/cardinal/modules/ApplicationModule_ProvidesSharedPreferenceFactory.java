/*
 * Supplies SharedPreferences by taking a Context from its provider and passing it to the module's
 * providesSharedPreference. The Context is requested anew on each get(), so this factory uses
 * whatever the Context provider returns at that moment.
 */
package py.chena.cardinal.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Opens the app's SharedPreferences from the application Context via providesSharedPreference.
 */
public final class ApplicationModule_ProvidesSharedPreferenceFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesSharedPreferenceFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // A null from providesSharedPreference becomes a NullPointerException here, rather than a null
    // injected into a consumer.
    return Preconditions.checkNotNull(
        module.providesSharedPreference(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvidesSharedPreferenceFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesSharedPreferenceFactory(module, contextProvider);
  }
}
