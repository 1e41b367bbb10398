/*
 * Radian setting as a BrushParameter subclass, contributing only a label and a JSON object name;
 * build is the sole entry point because the constructor is private.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷的弧度
 */
class BrushRadian private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushRadian {
            return BrushRadian(listener)
        }
    }

    override fun getLabel(): String {
        return "Radian"
    }

    override fun getJsonObjectName(): String {
        return "radian"
    }
}
