/*
 * A BrushParameter subclass that only supplies its display label and JSON object name; its
 * constructor is private, so build is the only way to create it.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷的角度震荡程度
 */
class BrushAngleGitter private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushAngleGitter {
            return BrushAngleGitter(listener)
        }
    }

    override fun getLabel(): String {
        return "Angle Gitter"
    }

    override fun getJsonObjectName(): String {
        return "angle_gitter"
    }
}
