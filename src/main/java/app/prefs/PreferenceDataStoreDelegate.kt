/*
 * Lazily builds one preferences DataStore per delegate instance on the first getValue call and
 * caches it in store. Creation uses double-checked locking: an unlocked volatile read first, then
 * a recheck under lock, so concurrent first calls build it only once. The store reads and writes a
 * file named fileName in the app's preferences DataStore directory, applies the migrations from
 * produceMigrations before first data access, and runs its work in scope.
 */
package app.prefs

import android.content.Context
import androidx.datastore.core.DataMigrationInitializer
import androidx.datastore.core.SingleProcessDataStore
import androidx.datastore.preferences.core.PreferenceDataStore
import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.preferencesDataStoreFile
import app.attributes.Attributes
import app.property.PropertyDelegate
import datastore.handler.ThrowingCorruptionHandler
import datastore.state.DataStoreAccessor
import datastore.state.DataStoreFacade
import java.io.File
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

class PreferenceDataStoreDelegate(
    val fileName: String,
    val produceMigrations: (Context) -> List<DataStoreAccessor<Attributes>>,
    val scope: CoroutineScope
) :
    PropertyDelegate<Context, DataStoreFacade<Attributes>>{
    /**
     * Created once on first access; creation is guarded by [lock].
     */
    @Volatile
    var store: DataStoreFacade<Attributes>? = null

    val lock = Any()

    /**
     * thisRef must be a Context, or the cast below throws ClassCastException; if construction
     * throws, store stays null and the next call retries.
     */
    fun getValue(thisRef: Any, property: KProperty<*>): DataStoreFacade<Attributes> {
        return store ?: synchronized(lock) {
            if (store == null) {
                // The application context, not thisRef itself, is handed to produceMigrations and
                // to the file lookup.
                val applicationContext = (thisRef as Context).applicationContext

                val migrations: List<DataStoreAccessor<Attributes>> =
                    produceMigrations(applicationContext)

                val preferenceDataStoreFileLocator: () -> File = {
                    applicationContext.preferencesDataStoreFile(fileName)
                }

                // The file path is resolved only when the DataStore first needs it, not here.
                val produceFile: () -> File = { preferenceDataStoreFileLocator() }

                val preferenceDataStore = SingleProcessDataStore(
                    produceFile = produceFile,
                    serializer = PreferencesSerializer,
                    corruptionHandler = ThrowingCorruptionHandler<Attributes>(),
                    initTasksList = listOf(
                        DataMigrationInitializer.getInitializer(
                            migrations,
                        )
                    ),
                    scope = scope
                )
                // Written only after the DataStore is fully built, so an unlocked reader of the
                // volatile field never sees a partial object.
                store = PreferenceDataStore(preferenceDataStore)
            }
            store!!
        }
    }
}
