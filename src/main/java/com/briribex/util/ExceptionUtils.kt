/*
 * Captures what printStackTrace would print, including any causes, into a string by writing to an
 * in-memory writer.
 */
package com.briribex.util

import java.io.PrintWriter
import java.io.StringWriter

object ExceptionUtils {
    /**
     * Get stackTrace string from the throwable.
     */
    fun Throwable.getStackTraceString(): String {
        return StringWriter().let {
            printStackTrace(PrintWriter(it))
            it.toString()
        }
    }
}
