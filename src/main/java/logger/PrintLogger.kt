package logger

import org.koin.core.logger.Level

/**
 * Logger at level ERROR that discards every message.
 */
class PrintLogger : Logger2(Level.ERROR) {
    /**
     * Nothing is written, yet isEnabled(ERROR) still returns true.
     */
    override fun log(level: Level, msg: String) {
    }
}
