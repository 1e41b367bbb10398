/*
 * Flow setting as a BrushParameter subclass; apart from its label and JSON object name, all
 * behavior comes from the base class, and instances come only from build.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷的流量
 */
class BrushFlow private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushFlow {
            return BrushFlow(listener)
        }
    }

    override fun getLabel(): String {
        return "Brush Flow"
    }

    override fun getJsonObjectName(): String {
        return "brush_flow"
    }
}
