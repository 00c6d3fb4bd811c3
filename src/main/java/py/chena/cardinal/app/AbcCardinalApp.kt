/*
 * Sets up the app once per process: onCreate builds the dependency graph, sets up local Realm
 * storage and starts Crashlytics crash reporting.
 */
package py.chena.cardinal.app

import androidx.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration

import py.chena.cardinal.modules.ApplicationComponent
import py.chena.cardinal.modules.ApplicationModule
import py.chena.cardinal.modules.DaggerApplicationComponent

class AbcCardinalApp : MultiDexApplication(){

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var graph: ApplicationComponent

    override fun onCreate() {
        graph = DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(this)).build()
        graph.inject(this)
        super.onCreate()

        Realm.init(this)

        // Realm.init must run before this builder; deleteRealmIfMigrationNeeded wipes stored data
        // on a schema change rather than migrating it.
        val config = RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(1)
                .name("abc_cardinal")
                .build()
        Realm.setDefaultConfiguration(config)

        Fabric.with(this, Crashlytics())
    }

}
