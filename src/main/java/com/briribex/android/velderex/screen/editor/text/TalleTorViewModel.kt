/*
 * Holds the text tool's editing state: current colors, border width, opacity and the selected
 * function, with width, opacity and function mirrored through LiveData. Custom styles are loaded
 * from shared preferences when the model is built. Each add or delete changes the in-memory list,
 * posts it, then writes the whole list back as JSON. Adding a style that already exists sends
 * STYLE_EXISTED through the delegated event broadcaster instead of saving.
 */
package com.briribex.android.velderex.screen.editor.text

import android.app.Application
import android.content.Context
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briribex.android.velderex.R
import com.briribex.android.velderex.analytics.AnalyticsUtil
import event.EventBroadcaster
import event.EventManager
import org.koin.core.KoinComponent

class TalleTorViewModel(
    application: Application,
    private val eventManager: EventManager<Event> = EventManager()
) : AndroidViewModel(application), KoinComponent, EventBroadcaster<TalleTorViewModel.Event> by eventManager {
    data class TextStyle(var bgColor: Int, var borderColor: Int, var fgColor: Int)

    var currentBgColor = 0
    var currentBorderColor = 0
    var currentFgColor = Color.WHITE

    /**
     * postValue lets this setter run on any thread; observers get the latest value later on the
     * main thread.
     */
    var currentBorderWidth = 0f
        set(value) {
            field = value
            currentBorderWidthLiveData.postValue(value)
        }

    var currentOpacity = 0f
        set(value) {
            field = value
            currentOpacityLiveData.postValue(value)
        }

    val currentFunctionLiveData = MutableLiveData<Int>(R.string.text)
    val customStylesLiveData: MutableLiveData<ArrayList<TextStyle>>
    /**
     * Starts from the initial field value; the setters only post on later assignments.
     */
    val currentBorderWidthLiveData = MutableLiveData<Float>(currentBorderWidth)
    val currentOpacityLiveData = MutableLiveData<Float>(currentOpacity)

    val customStyles: ArrayList<TextStyle>

    /**
     * customStylesLiveData wraps the same list instance, so later posts hand observers that
     * mutated list.
     */
    init {
        customStyles = readTextStylesFromSharedPreference()
        customStylesLiveData = MutableLiveData<ArrayList<TextStyle>>(customStyles)
    }

    private fun send(event: Event) = eventManager.send(event)

    fun switchFunction(function: Int) {
        currentFunctionLiveData.postValue(function)
    }

    fun addNowTextStyle() {
        addCustomStyle(currentBgColor, currentBorderColor, currentFgColor)
    }

    private fun addCustomStyle(bgColor: Int = 0, borderColor: Int = 0, fgColor: Int = Color.WHITE) {
        // TextStyle is a data class, so this matches on all three colors, not on object identity.
        if (customStyles.contains(TextStyle(bgColor, borderColor, fgColor))) {
            send(Event.STYLE_EXISTED)
            return
        }
        AnalyticsUtil.logEvent("MainTool_Success_Text_Custom")
        customStyles.add(TextStyle(bgColor, borderColor, fgColor))
        customStylesLiveData.postValue(customStyles)
        writeTextStylesToSharedPreference()
    }

    fun deleteTextStyle(position: Int) {
        AnalyticsUtil.logEvent("MainTool_Delete_Text_Custom")
        // Positions are shifted by one against the stored list: position 1 removes
        // customStyles[0].
        customStyles.removeAt(position - 1)
        customStylesLiveData.postValue(customStyles)
        writeTextStylesToSharedPreference()
    }

    private fun writeTextStylesToSharedPreference() {
        val appContext = getApplication<Application>()
        val sharedPref = appContext.getSharedPreferences(KEY_TEXT_ARTS, Context.MODE_PRIVATE)
        sharedPref.edit().apply {
            // The JSON string is stored under the same key as the preferences file name.
            putString(KEY_TEXT_ARTS, Gson().toJson(customStyles))
            apply()
        }
    }

    private fun readTextStylesFromSharedPreference(): ArrayList<TextStyle> {
        val appContext = getApplication<Application>()
        val sharedPref = appContext.getSharedPreferences(KEY_TEXT_ARTS, Context.MODE_PRIVATE)
        sharedPref.getString(KEY_TEXT_ARTS, null)?.let {
            // Gson builds an ArrayList for a List type, which the return type relies on; with
            // nothing saved an empty list is returned.
            val type = object : TypeToken<List<TextStyle?>?>() {}.type
            return Gson().fromJson(it, type)
        }
        return ArrayList()
    }

    enum class Event {
        STYLE_EXISTED
    }

    companion object {
        const val KEY_TEXT_ARTS = "KEY_TEXT_ARTS"
    }
}
