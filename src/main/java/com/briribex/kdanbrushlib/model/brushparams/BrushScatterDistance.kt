/*
 * BrushParameter subclass for the scatter distance setting, supplying only its label and JSON
 * object name; the private constructor leaves build as the only way to create it.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔触密度
 */
class BrushScatterDistance private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushScatterDistance {
            return BrushScatterDistance(listener)
        }
    }

    override fun getLabel(): String {
        return "Scatter Distance"
    }

    override fun getJsonObjectName(): String {
        return "scatter_distance"
    }
}
