/*
 * Opacity setting as a BrushParameter subclass that adds just a label and a JSON object name; the
 * private constructor makes build the only way to create one.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷的不透明度
 */
class BrushOpacity private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushOpacity {
            return BrushOpacity(listener)
        }
    }

    override fun getLabel(): String {
        return "Opacity"
    }

    override fun getJsonObjectName(): String {
        return "opacity"
    }
}
