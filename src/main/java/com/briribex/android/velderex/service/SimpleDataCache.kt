/*
 * Stores one JSON string per cache class in shared preferences, keyed by the class's simple name,
 * and reads it back with Gson.
 */
package com.briribex.android.velderex.service

import android.content.Context
import com.google.gson.Gson

class SimpleDataCache<T : SimpleDataCache.CachePoJo> {
    open class CachePoJo

    fun put(context: Context?, tclass: Class<T>, content: String?) {
        if (context == null) {
            return
        }
        val prefs = SharePrefHandler.getEditor(context)
        // commit writes synchronously; a null content removes the entry.
        prefs.putString(tclass.simpleName, content).commit()
    }

    fun get(context: Context?, tclass: Class<T>): T? {
        if (context == null) {
            return null
        }
        val prefs = SharePrefHandler.getSharedPreferences(context)
        val ret = prefs.getString(tclass.simpleName, "")
        // A missing or empty entry returns null without parsing.
        return if (ret != null && ret.isNotEmpty()) {
            val gson = Gson()
            gson.fromJson(ret, tclass)
        } else null
    }
}
