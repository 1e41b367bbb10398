/*
 * BrushParameter subclass for the size jitter setting, adding only a label and a JSON object name;
 * build is the only way to create one.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷尺寸的震荡幅度
 */
class BrushSizeGitter private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushSizeGitter {
            return BrushSizeGitter(listener)
        }
    }

    override fun getLabel(): String {
        return "Size Gitter"
    }

    override fun getJsonObjectName(): String {
        return "size_gitter"
    }
}
