/*
 * Size fade setting as a BrushParameter subclass that defines only a label and a JSON object name;
 * create it through build, since the constructor is private.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷尺寸的渐变强度
 */
class BrushSizeFade private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushSizeFade {
            return BrushSizeFade(listener)
        }
    }

    override fun getLabel(): String {
        return "Size Fade"
    }

    override fun getJsonObjectName(): String {
        return "size_fade"
    }
}
