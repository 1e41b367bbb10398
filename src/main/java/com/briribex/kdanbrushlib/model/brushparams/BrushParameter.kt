/*
 * Base class for an integer brush setting with min, max, default, current value and an enabled
 * flag, saved to and loaded from a JSONObject. Subclasses only supply a label and a JSON object
 * name. The setters return this for chaining, and only setValue clamps the value and notifies the
 * listener.
 */
package com.briribex.kdanbrushlib.model.brushparams

import kotlin.jvm.Throws

import org.json.JSONException
import org.json.JSONObject

abstract class BrushParameter(private val listener: OnBrushParameterChangedListener) {

    private var minValue: Int = 0
    private var maxValue: Int = 0
    private var defaultValue: Int = 0
    private var rawValue: Int = -1
    private var enabled: Boolean = true

    val min: Int
        get() = minValue

    val max: Int
        get() = maxValue

    fun getDefault(): Int {
        return defaultValue
    }

    // -1 means no value was set, fall back to the default
    val value: Int
        get() = if (rawValue == -1) defaultValue else rawValue

    val isEnable: Boolean
        get() = enabled

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val objectBrushParam = JSONObject()
        objectBrushParam.put("max", maxValue)
        objectBrushParam.put("min", minValue)
        objectBrushParam.put("default_value", defaultValue)
        // Writes the value in effect, so an unset value is saved as the default and is stored as
        // explicitly set after fromJson.
        objectBrushParam.put("value", value)
        objectBrushParam.put("enable", isEnable)

        return objectBrushParam
    }

    @Throws(JSONException::class)
    fun fromJson(json: JSONObject) {
        maxValue = json.getInt("max")
        minValue = json.getInt("min")
        defaultValue = json.getInt("default_value")
        // Loaded without clamping and without notifying the listener; getInt and getBoolean throw
        // JSONException when a key is missing.
        rawValue = json.getInt("value")
        enabled = json.getBoolean("enable")
    }

    abstract fun getLabel(): String

    abstract fun getJsonObjectName(): String

    fun setMax(max: Int): BrushParameter {
        this.maxValue = max
        return this
    }

    fun setMin(min: Int): BrushParameter {
        this.minValue = min
        return this
    }

    fun setDefault(default: Int): BrushParameter {
        this.defaultValue = default
        return this
    }

    fun setEnable(enable: Boolean): BrushParameter {
        this.enabled = enable
        return this
    }

    fun setValue(value: Int): BrushParameter {
        // Clamps to the current range, so min and max must be set first, e.g. range 0..100 turns
        // 150 into 100; coerceIn throws if min exceeds max.
        rawValue = value.coerceIn(
            minimumValue = min,
            maximumValue = max,
        )

        // Notifies even when the value is unchanged.
        listener.onChanged(this)
        return this
    }

    interface OnBrushParameterChangedListener {
        fun onChanged(parameter: BrushParameter)
    }
}
