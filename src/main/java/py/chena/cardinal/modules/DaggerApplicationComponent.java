/*
 * Wires the application's object graph from a single ApplicationModule. The Builder insists the
 * module is set, and the constructor runs initialize, which chains the factories. Context feeds
 * SharedPreferences, Cache and ProgramaActualRepository; Cache and Interceptor feed OkHttpClient;
 * Gson and OkHttpClient feed Retrofit; Retrofit feeds CardinalService. Providers wrapped in
 * DoubleCheck hold one instance per component after the first request, and the inject methods copy
 * those instances into their targets through the MembersInjector helpers.
 */
package py.chena.cardinal.modules;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import py.chena.cardinal.activities.AudioOnDemandActivity;
import py.chena.cardinal.activities.AudioOnDemandActivity_MembersInjector;
import py.chena.cardinal.activities.MainActivity;
import py.chena.cardinal.activities.MainActivity_MembersInjector;
import py.chena.cardinal.adapters.AudioOnDemandPlayerAdapter;
import py.chena.cardinal.adapters.AudiosOnDemandAdapter;
import py.chena.cardinal.app.AbcCardinalApp;
import py.chena.cardinal.repositories.AudioRepository;
import py.chena.cardinal.repositories.ProgramaActualRepositoryImp;
import py.chena.cardinal.repositories.ProgramaActualRepositoryImp_MembersInjector;
import py.chena.cardinal.services.CardinalService;
import py.chena.cardinal.services.NetworkService;
import py.chena.cardinal.services.NetworkService_MembersInjector;
import py.chena.cardinal.viewmodels.AudioViewModelFactory;
import py.chena.cardinal.viewmodels.AudioViewModelFactory_Factory;
import py.chena.cardinal.viewmodels.AudiosViewModel;
import py.chena.cardinal.viewmodels.AudiosViewModel_Factory;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> provideContextProvider;

  private Provider<SharedPreferences> providesSharedPreferenceProvider;

  private Provider<AudioRepository> provideAudioRepoProvider;

  /**
   * Not memoized: each get calls the module method again.
   */
  private ApplicationModule_GetProgramaActualRepositoryFactory getProgramaActualRepositoryProvider;

  /**
   * Unscoped, so each request through the map goes back to this factory rather than to a cached
   * instance.
   */
  private AudiosViewModel_Factory audiosViewModelProvider;

  /**
   * Maps AudiosViewModel.class to its factory, and is handed to AudioViewModelFactory_Factory as
   * that factory's only dependency.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<AudioViewModelFactory> audioViewModelFactoryProvider;

  private Provider<Gson> getGsonProvider;

  private Provider<Cache> getCacheProvider;

  private Provider<Interceptor> getInterceptorProvider;

  private Provider<OkHttpClient> getOkHttpProvider;

  private Provider<Retrofit> getRetrofitProvider;

  /**
   * Kept for getCardinalService, which calls the module directly instead of through a stored
   * provider; it is assigned at the end of initialize.
   */
  private ApplicationModule applicationModule;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not cached: each call asks the module for a CardinalService built from the single
   * component-wide Retrofit, so NetworkService and ProgramaActualRepositoryImp each trigger their
   * own module call.
   */
  private CardinalService getCardinalService() {
    return ApplicationModule_GetCardinalServiceFactory.proxyGetCardinalService(
        applicationModule, getRetrofitProvider.get());
  }

  /**
   * Order matters because each create call captures the current value of the fields it receives.
   * Assigning getOkHttpProvider before getCacheProvider, for example, would hand that factory a
   * null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Context is memoized first, since SharedPreferences, Cache and ProgramaActualRepository all
    // take this same provider.
    this.provideContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
    this.providesSharedPreferenceProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesSharedPreferenceFactory.create(
                builder.applicationModule, provideContextProvider));
    this.provideAudioRepoProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideAudioRepoFactory.create(builder.applicationModule));
    this.getProgramaActualRepositoryProvider =
        ApplicationModule_GetProgramaActualRepositoryFactory.create(
            builder.applicationModule, provideContextProvider);
    this.audiosViewModelProvider =
        AudiosViewModel_Factory.create(provideAudioRepoProvider, getProgramaActualRepositoryProvider);
    // builder(1) sizes the map for its one entry. The raw Provider cast is needed because generic
    // Provider types are invariant and the entry value must be a Provider<ViewModel>, hence the
    // unchecked suppression.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1)
            .put(AudiosViewModel.class, (Provider) audiosViewModelProvider)
            .build();
    this.audioViewModelFactoryProvider =
        DoubleCheck.provider(
            AudioViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    this.getGsonProvider =
        DoubleCheck.provider(ApplicationModule_GetGsonFactory.create(builder.applicationModule));
    this.getCacheProvider =
        DoubleCheck.provider(
            ApplicationModule_GetCacheFactory.create(builder.applicationModule, provideContextProvider));
    this.getInterceptorProvider =
        DoubleCheck.provider(
            ApplicationModule_GetInterceptorFactory.create(builder.applicationModule));
    this.getOkHttpProvider =
        DoubleCheck.provider(
            ApplicationModule_GetOkHttpFactory.create(
                builder.applicationModule, getCacheProvider, getInterceptorProvider));
    this.getRetrofitProvider =
        DoubleCheck.provider(
            ApplicationModule_GetRetrofitFactory.create(
                builder.applicationModule, getGsonProvider, getOkHttpProvider));
    this.applicationModule = builder.applicationModule;
  }

  @Override
  public void inject(AudiosOnDemandAdapter adapter) {}

  @Override
  public void inject(AbcCardinalApp app) {}

  @Override
  public void inject(AudiosViewModel model) {}

  @Override
  public void inject(AudioOnDemandPlayerAdapter adapter) {}

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(NetworkService service) {
    injectNetworkService(service);
  }

  @Override
  public void inject(AudioOnDemandActivity activity) {
    injectAudioOnDemandActivity(activity);
  }

  @Override
  public void inject(ProgramaActualRepositoryImp imp) {
    injectProgramaActualRepositoryImp(imp);
  }

  /**
   * Sets SharedPreferences, then AudioViewModelFactory, both from memoized providers, so every
   * MainActivity injected by this component shares them.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferenceProvider.get());
    MainActivity_MembersInjector.injectViewModelFactory(
        instance, audioViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Injects the cached Retrofit, then a CardinalService built from that same Retrofit, then the
   * shared AudioRepository and SharedPreferences.
   */
  private NetworkService injectNetworkService(NetworkService instance) {
    NetworkService_MembersInjector.injectRetrofit(instance, getRetrofitProvider.get());
    NetworkService_MembersInjector.injectCardinalService(instance, getCardinalService());
    NetworkService_MembersInjector.injectAudioRepository(
        instance, provideAudioRepoProvider.get());
    NetworkService_MembersInjector.injectPreferences(
        instance, providesSharedPreferenceProvider.get());
    return instance;
  }

  private AudioOnDemandActivity injectAudioOnDemandActivity(AudioOnDemandActivity instance) {
    AudioOnDemandActivity_MembersInjector.injectAudioRepository(
        instance, provideAudioRepoProvider.get());
    return instance;
  }

  /**
   * Gets its CardinalService through getCardinalService, which calls the module again rather than
   * reusing the NetworkService's service.
   */
  private ProgramaActualRepositoryImp injectProgramaActualRepositoryImp(
      ProgramaActualRepositoryImp instance) {
    ProgramaActualRepositoryImp_MembersInjector.injectCardinalService(
        instance, getCardinalService());
    return instance;
  }

  /**
   * Collects the one required module; the private constructor means instances come only from
   * DaggerApplicationComponent.builder().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Rejects null right away with NullPointerException, so in build a null field can only mean
     * the setter was never called.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Throws IllegalStateException naming ApplicationModule's canonical name when no module was
     * supplied; otherwise builds a component that runs initialize once.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }
  }
}
