/*
 * Builds an AudioViewModelFactory for Dagger and passes it the map from each ViewModel class to
 * that class's Provider. Each get call takes the map from its Provider again, so every new factory
 * receives whatever map that Provider returns at that moment.
 */
package py.chena.cardinal.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class AudioViewModelFactory_Factory implements Factory<AudioViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider;

  public AudioViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
    this.viewModelsProvider = viewModelsProvider;
  }

  @Override
  public AudioViewModelFactory get() {
    // A new AudioViewModelFactory is built on every call; this class keeps no instance between
    // calls.
    return new AudioViewModelFactory(viewModelsProvider.get());
  }

  public static AudioViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
    return new AudioViewModelFactory_Factory(viewModelsProvider);
  }
}
