/*
 * Abstract leveled logger whose subclasses decide where messages go; debug and info route through
 * log. The companion object is the app logger, which writes to logcat at DEBUG threshold.
 */
package logger

import android.util.Log
import org.koin.core.logger.Level

abstract class Logger2(var level: Level) {
    fun debug(msg: String) {
        return log(Level.DEBUG, msg)
    }

    fun info(msg: String) {
        return log(Level.INFO, msg)
    }

    fun isEnabled(lvl: Level): Boolean {
        // Compares by the Level enum's declared order, so only levels at or after the threshold
        // pass.
        return level <= lvl
    }

    abstract fun log(level: Level, msg: String)

    /**
     * The app's own logger, called as Logger2.log / debug / error: writes to logcat from DEBUG up.
     */
    companion object : Logger2(Level.DEBUG) {
        fun log(msg: String) = debug(msg)

        fun error(msg: String) = log(Level.ERROR, msg)

        override fun log(level: Level, msg: String) {
            if (!isEnabled(level)) return
            // Any level other than ERROR or INFO is written at DEBUG priority.
            val priority = when (level) {
                Level.ERROR -> Log.ERROR
                Level.INFO -> Log.INFO
                else -> Log.DEBUG
            }
            Log.println(priority, "Logger2", msg)
        }
    }
}
