/*
 * Speed-sensitivity setting as a BrushParameter subclass, defining only its label and JSON object
 * name; because the constructor is private, build is the only way to create one.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷的速度敏感性
 */
class BrushSpeedSensitive private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushSpeedSensitive {
            return BrushSpeedSensitive(listener)
        }
    }

    override fun getLabel(): String {
        return "Speed Sensitive"
    }

    override fun getJsonObjectName(): String {
        return "speed_sensitive"
    }
}
