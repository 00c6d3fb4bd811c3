/*
 * Obtains the AudioRepository from ApplicationModule.provideAudioRepo, which takes no arguments,
 * and throws NullPointerException if it returns null.
 */
package py.chena.cardinal.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import py.chena.cardinal.repositories.AudioRepository;

public final class ApplicationModule_ProvideAudioRepoFactory implements Factory<AudioRepository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAudioRepoFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * DaggerApplicationComponent wraps this factory in DoubleCheck, so the same repository reaches
   * AudiosViewModel, NetworkService and AudioOnDemandActivity within one component.
   */
  @Override
  public AudioRepository get() {
    return Preconditions.checkNotNull(
        module.provideAudioRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideAudioRepoFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideAudioRepoFactory(module);
  }

  public static AudioRepository proxyProvideAudioRepo(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAudioRepo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
