/*
 * Sets four fields of an existing NetworkService in place: its Retrofit, CardinalService,
 * AudioRepository and SharedPreferences. The values come from Providers held since construction.
 * injectMembers asks each Provider once per call and passes each result to that field's static
 * setter. Each setter can also be called alone to fill just one field.
 */
package py.chena.cardinal.services;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import py.chena.cardinal.repositories.AudioRepository;

import retrofit2.Retrofit;

public final class NetworkService_MembersInjector implements MembersInjector<NetworkService> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<CardinalService> cardinalServiceProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public NetworkService_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<CardinalService> cardinalServiceProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.retrofitProvider = retrofitProvider;
    this.cardinalServiceProvider = cardinalServiceProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<NetworkService> create(Provider<Retrofit> retrofitProvider,
      Provider<CardinalService> cardinalServiceProvider,
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new NetworkService_MembersInjector(retrofitProvider, cardinalServiceProvider, audioRepositoryProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(NetworkService instance) {
    // The fields are filled in this fixed order. If a Provider's get throws, the fields earlier in
    // the order keep their new values and the later ones stay untouched.
    injectRetrofit(instance, retrofitProvider.get());
    injectCardinalService(instance, cardinalServiceProvider.get());
    injectAudioRepository(instance, audioRepositoryProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectRetrofit(NetworkService instance, Retrofit retrofit) {
    // Overwrites whatever the field already holds, so injecting the same instance twice leaves the
    // values from the second run.
    instance.retrofit = retrofit;
  }

  public static void injectCardinalService(NetworkService instance,
      CardinalService cardinalService) {
    instance.cardinalService = cardinalService;
  }

  public static void injectAudioRepository(NetworkService instance,
      AudioRepository audioRepository) {
    instance.audioRepository = audioRepository;
  }

  public static void injectPreferences(NetworkService instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
