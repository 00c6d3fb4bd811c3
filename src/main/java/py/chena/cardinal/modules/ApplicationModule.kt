/*
 * Supplies the app-wide object graph: the application context, preferences, a Realm-backed audio
 * repository, and a networking chain. In that chain the cache and logging interceptor feed one
 * OkHttpClient, and that client with the configured Gson feeds one Retrofit, which creates
 * CardinalService. Providers marked @Singleton are built once per component. The rest build a new
 * object on every injection, so each request for CardinalService, Realm or
 * ProgramaActualRepository gets a fresh one.
 */
package py.chena.cardinal.modules

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import io.realm.Realm
import io.realm.RealmObject
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import py.chena.cardinal.repositories.AudioRepository
import py.chena.cardinal.repositories.AudioRepositoryImp
import py.chena.cardinal.repositories.ProgramaActualRepository
import py.chena.cardinal.repositories.ProgramaActualRepositoryImp
import py.chena.cardinal.services.CardinalService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class ApplicationModule(var application: Application) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        return application.applicationContext
    }

    @Provides
    @Singleton
    fun providesSharedPreference(context: Context): SharedPreferences {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        return context.getSharedPreferences("abc_cardinal", Context.MODE_PRIVATE)
    }

    @Provides
    @Singleton
    fun provideAudioRepo() : AudioRepository {
        return AudioRepositoryImp()
    }

    @Provides
    @Singleton
    fun getCache(context: Context) : Cache {
        // 10485760 bytes is 10 × 1024 × 1024, the disk limit for cached HTTP responses in the
        // app's cache directory.
        return Cache(context.cacheDir, 10485760) // 10mb
    }

    @Provides
    @Singleton
    fun getGson() : Gson {
        val gsonBuilder = GsonBuilder()
        // Maps Kotlin field names to snake_case JSON keys; for example, a field fechaInicio reads
        // the key fecha_inicio.
        gsonBuilder.setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        // Skip fields declared as RealmObject
        gsonBuilder.setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }

            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                // Compares the field's type by exact class, so a field typed as a subclass of
                // RealmObject is still serialized.
                return f!!.declaredClass == RealmObject::class.java
            }
        })
        return gsonBuilder.create()
    }

    @Provides
    @Singleton
    fun getInterceptor() : Interceptor {
        val interceptor = HttpLoggingInterceptor()
        // HEADERS logs request and response lines and headers, but no bodies.
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        return interceptor
    }

    @Provides
    @Singleton
    fun getOkHttp(cache: Cache, interceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder().cache(cache).addInterceptor(interceptor).build()
    }

    @Provides
    @Singleton
    fun getRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit {
        val builder = Retrofit.Builder()
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        // The base URL ends with a slash, which Retrofit requires for relative endpoint paths to
        // resolve under it. The system property cardinal.api.url points the app at another server.
        builder.baseUrl(System.getProperty("cardinal.api.url", "https://api.newsradio.example/api/v1/apps/"))
        builder.client(okHttpClient)
        return builder.build()
    }

    @Provides
    fun getCardinalService(retrofit: Retrofit) : CardinalService {
        return retrofit.create(CardinalService::class.java)
    }

    @Provides
    fun getRealm() : Realm {
        // Each injection opens another Realm reference on the calling thread, which the receiver
        // must close.
        return Realm.getDefaultInstance()
    }

    @Provides
    fun getProgramaActualRepository(context: Context) : ProgramaActualRepository {
        return ProgramaActualRepositoryImp(context)
    }
}
