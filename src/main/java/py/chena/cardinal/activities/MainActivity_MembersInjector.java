/*
 * Fills the sharedPreferences and viewModelFactory fields of a MainActivity. injectMembers reads
 * one value from each provider and hands both to the two static setters.
 * DaggerApplicationComponent also calls those setters directly, with values from its memoized
 * providers.
 */
package py.chena.cardinal.activities;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import py.chena.cardinal.viewmodels.AudioViewModelFactory;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<AudioViewModelFactory> viewModelFactoryProvider;

  public MainActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AudioViewModelFactory> viewModelFactoryProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AudioViewModelFactory> viewModelFactoryProvider) {
    return new MainActivity_MembersInjector(sharedPreferencesProvider, viewModelFactoryProvider);
  }

  /**
   * Preferences are set before the view-model factory. Each provider's get runs once per
   * injection, so an unscoped provider would hand each activity its own object.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Plain field assignment; a null argument is stored as is.
   */
  public static void injectSharedPreferences(MainActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectViewModelFactory(MainActivity instance,
      AudioViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
