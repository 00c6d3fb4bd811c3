/*
 * Sets the audioRepository field of an AudioOnDemandActivity in one of two ways. injectMembers
 * pulls a value from the provider on each call. The static injectAudioRepository is the form
 * DaggerApplicationComponent calls directly, passing its cached repository.
 */
package py.chena.cardinal.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import py.chena.cardinal.repositories.AudioRepository;

public final class AudioOnDemandActivity_MembersInjector implements MembersInjector<AudioOnDemandActivity> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  public AudioOnDemandActivity_MembersInjector(Provider<AudioRepository> audioRepositoryProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  public static MembersInjector<AudioOnDemandActivity> create(
      Provider<AudioRepository> audioRepositoryProvider) {
    return new AudioOnDemandActivity_MembersInjector(audioRepositoryProvider);
  }

  @Override
  public void injectMembers(AudioOnDemandActivity instance) {
    injectAudioRepository(instance, audioRepositoryProvider.get());
  }

  /**
   * Assigns the field directly, with no null check.
   */
  public static void injectAudioRepository(AudioOnDemandActivity instance,
      AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }
}
