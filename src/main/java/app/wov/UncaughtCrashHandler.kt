/*
 * Default uncaught-exception handler that writes the throwable's stack trace to a string, logs it
 * through Logger2, and records it in Crashlytics. It exits with status 1 only when running on the
 * main thread; for other threads it returns, so the failed thread ends while the process keeps
 * running.
 */
package app.wov

import android.os.Looper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.system.exitProcess
import logger.Logger2

object UncaughtCrashHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, ex: Throwable) {
        val stackTraces = StringWriter().apply {
            PrintWriter(this).apply {
                ex.printStackTrace(this)
            }
        }.toString()

        Logger2.error(
                """
                    Catch error in Thread default handler:
                    $stackTraces
                """.trimIndent()
        )

        FirebaseCrashlytics.getInstance().recordException(ex)

        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // stop on main thread
            exitProcess(1)
        }
    }
}
