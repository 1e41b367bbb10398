/*
 * BrushParameter subclass for the radius setting that only names its label and JSON object;
 * instances are made through build since the constructor is private.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷半径
 */
class BrushRadius private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushRadius {
            return BrushRadius(listener)
        }
    }

    override fun getLabel(): String {
        return "Radius"
    }

    override fun getJsonObjectName(): String {
        return "radius"
    }
}
