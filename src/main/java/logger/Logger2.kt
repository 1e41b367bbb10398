package logger

import org.koin.core.logger.Level

abstract class Logger2(var level: Level) {
    fun debug(msg: String) {
        return log(Level.DEBUG, msg)
    }

    fun info(msg: String) {
        return log(Level.INFO, msg)
    }

    /**
     * Compares enum order, so levels at or after the configured level count as enabled.
     */
    fun isEnabled(lvl: Level): Boolean {
        return level <= lvl
    }

    abstract fun log(level: Level, msg: String)
}
