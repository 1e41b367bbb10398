/*
 * RxJava error consumer that writes the throwable's stack trace to a string, logs it through
 * Logger2, and records the throwable in Crashlytics. It exits the process with status 1 only when
 * called on the main thread; on any other thread it returns after reporting.
 */
package app.wov

import android.os.Looper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess
import logger.Logger2
import io.reactivex.functions.Consumer

object RxErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        val errors = StringWriter().apply {
            throwable.printStackTrace(PrintWriter(this))
        }.toString()
        Logger2.error(
                """
                    Catch error in RxJava default handler:
                    $errors
                """.trimIndent()
        )

        FirebaseCrashlytics.getInstance().recordException(throwable)

        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // stop on main thread
            exitProcess(1)
        }
    }
}
