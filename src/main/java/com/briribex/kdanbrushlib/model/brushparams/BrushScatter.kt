/*
 * Scatter setting as a BrushParameter subclass; it defines just the label and JSON object name,
 * and build is the only way to construct it.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷的散点
 */
class BrushScatter private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushScatter {
            return BrushScatter(listener)
        }
    }

    override fun getLabel(): String {
        return "Scatter"
    }

    override fun getJsonObjectName(): String {
        return "scatter"
    }
}
