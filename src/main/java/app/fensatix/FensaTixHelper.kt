/*
 * Keeps objects passed with reported errors in a weakly keyed set, so isShielded can later ask
 * about them. Entries drop out once the object is collected. The error also goes to instrument
 * reporting when j_2.c() returns true.
 */
package app.fensatix

import com.facebook.LoggingBehavior
import com.facebook.c_2
import com.facebook.internal.instrument.InstrumentData
import com.facebook.j_2
import d7.b_2
import java.util.Collections
import java.util.HashSet
import java.util.WeakHashMap

object FensaTixHelper {
    val shieldedObjects: MutableSet<Any?> = Collections.newSetFromMap(WeakHashMap())

    var enabled = false

    fun report(e: Throwable?, o: Any?) {
        // While disabled nothing is recorded, so isShielded returns false for those objects.
        if (!enabled) return

        shieldedObjects.add(o)

        val loggingBehaviors: HashSet<LoggingBehavior> = c_2.a
        if (j_2.c()) {
            b_2.a(e)
            val reportInstance = InstrumentData(e, InstrumentData.Type.FensaTix, null)
            reportInstance.b()
        }
    }

    fun isShielded(o: Any?): Boolean {
        return shieldedObjects.contains(o)
    }

}
