/*
 * Creates AudiosViewModel instances for Dagger. It fetches an AudioRepository and a
 * ProgramaActualRepository from their Providers and passes them to the view model's constructor.
 */
package py.chena.cardinal.viewmodels;

import dagger.internal.Factory;

import javax.inject.Provider;

import py.chena.cardinal.repositories.AudioRepository;
import py.chena.cardinal.repositories.ProgramaActualRepository;

public final class AudiosViewModel_Factory implements Factory<AudiosViewModel> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<ProgramaActualRepository> programaActualRepositoryProvider;

  public AudiosViewModel_Factory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<ProgramaActualRepository> programaActualRepositoryProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.programaActualRepositoryProvider = programaActualRepositoryProvider;
  }

  @Override
  public AudiosViewModel get() {
    // Both Providers are asked on every get, in the order of the constructor's parameters. A new
    // AudiosViewModel is built each time, since this factory holds no cached instance.
    return new AudiosViewModel(audioRepositoryProvider.get(), programaActualRepositoryProvider.get());
  }

  /**
   * A static entry point that does the same as calling the constructor with the two Providers.
   */
  public static AudiosViewModel_Factory create(
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<ProgramaActualRepository> programaActualRepositoryProvider) {
    return new AudiosViewModel_Factory(audioRepositoryProvider, programaActualRepositoryProvider);
  }
}
