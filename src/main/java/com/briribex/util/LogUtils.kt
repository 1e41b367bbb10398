/*
 * Gives six log levels that share one rule: an explicit forceToConsole of true or false decides
 * whether the message reaches android.util.Log, and null defers to logToConsole. Whatever the
 * console choice, callback then receives the level code, tag and message, so it can record
 * messages that were never printed. The tag default is read from defaultTag at each call.
 */
package com.briribex.util

object LogUtils {
    /**
     * These codes, not Android's numeric priorities, are what callback gets as its first argument,
     * so i sends "i" and wtf sends "wtf".
     */
    const val LEVEL_INFO = "i"
    const val LEVEL_DEBUG = "d"
    const val LEVEL_VERBOSE = "v"
    const val LEVEL_WARN = "w"
    const val LEVEL_ERROR = "e"
    const val LEVEL_WTF = "wtf"

    const val DEFAULT_TAG = "KdanLog"
    /**
     * Changing it alters the tag of every later call that omits one; calls that pass a tag are
     * unaffected.
     */
    var defaultTag = DEFAULT_TAG

    /** Log message to console when forceToConsole is not given. */
    var logToConsole = false

    /** If it's not null, every message is also passed to it with its level, tag and text. */
    var callback: ((subTag: String, tag: String, msg: String) -> Unit)? = null

    /**
     * Lets Java callers use LogUtils.i(msg) or LogUtils.i(msg, tag) as static methods without the
     * trailing arguments.
     */
    @JvmStatic
    @JvmOverloads
    fun i(msg: String, tag: String = defaultTag, forceToConsole: Boolean? = null) {
        when {
            forceToConsole == true -> android.util.Log.i(tag, msg)
            forceToConsole == null && logToConsole -> android.util.Log.i(tag, msg)
        }
        callback?.invoke(LEVEL_INFO, tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun d(msg: String, tag: String = defaultTag, forceToConsole: Boolean? = null) {
        when {
            forceToConsole == true -> android.util.Log.d(tag, msg)
            forceToConsole == null && logToConsole -> android.util.Log.d(tag, msg)
        }
        callback?.invoke(LEVEL_DEBUG, tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun v(msg: String, tag: String = defaultTag, forceToConsole: Boolean? = null) {
        when {
            forceToConsole == true -> android.util.Log.v(tag, msg)
            forceToConsole == null && logToConsole -> android.util.Log.v(tag, msg)
        }
        callback?.invoke(LEVEL_VERBOSE, tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun w(msg: String, tag: String = defaultTag, forceToConsole: Boolean? = null) {
        when {
            forceToConsole == true -> android.util.Log.w(tag, msg)
            forceToConsole == null && logToConsole -> android.util.Log.w(tag, msg)
        }
        callback?.invoke(LEVEL_WARN, tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(msg: String, tag: String = defaultTag, forceToConsole: Boolean? = null) {
        when {
            forceToConsole == true -> android.util.Log.e(tag, msg)
            forceToConsole == null && logToConsole -> android.util.Log.e(tag, msg)
        }
        callback?.invoke(LEVEL_ERROR, tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun wtf(msg: String, tag: String = defaultTag, forceToConsole: Boolean? = null) {
        when {
            forceToConsole == true -> android.util.Log.wtf(tag, msg)
            forceToConsole == null && logToConsole -> android.util.Log.wtf(tag, msg)
        }
        callback?.invoke(LEVEL_WTF, tag, msg)
    }
}
