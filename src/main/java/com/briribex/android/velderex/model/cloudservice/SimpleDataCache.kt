/*
 * Keeps one JSON string per CachePoJo subclass in the private "data.pref" preferences, keyed by
 * the class's simple name; get parses it back with Gson, while put stores the caller's string as
 * given.
 */
package com.briribex.android.velderex.model.cloudservice

import android.content.Context

import androidx.annotation.Keep

import com.google.gson.Gson

/**
 * POJO(Plain Ordinary Java Object) Cache data, saved as JSON to local data.pref
 */
@Keep
class SimpleDataCache<T : SimpleDataCache.CachePoJo> {

    fun get(context: Context?, tclass: Class<T>): T? {
        context ?: return null

        context.getSharedPreferences("data.pref", Context.MODE_PRIVATE)
            .getString(tclass.simpleName, "")
            ?.let {
                // A missing key gives the empty default, which maps to null just like a null
                // context.
                return if (it.isNotEmpty()) {
                    Gson().fromJson<T>(it, tclass)
                } else {
                    null
                }
            }
        return null
    }

    fun put(context: Context?, tclass: Class<T>, value: String?) {
        context ?: return

        context.getSharedPreferences("data.pref", Context.MODE_PRIVATE).edit().let {
            // commit writes synchronously, so a following get sees the new value.
            it.putString(tclass.simpleName, value).commit()
        }
    }

    @Keep
    open class CachePoJo
}
