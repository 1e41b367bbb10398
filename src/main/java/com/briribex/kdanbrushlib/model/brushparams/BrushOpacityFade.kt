/*
 * BrushParameter subclass for the opacity fade setting, defining only its label and JSON object
 * name; build is the only public way to create one.
 */
package com.briribex.kdanbrushlib.model.brushparams

/**
 * 笔刷不透明度的渐变强度
 */
class BrushOpacityFade private constructor(listener: BrushParameter.OnBrushParameterChangedListener) : BrushParameter(listener) {

    companion object {
        fun build(listener: BrushParameter.OnBrushParameterChangedListener): BrushOpacityFade {
            return BrushOpacityFade(listener)
        }
    }

    override fun getLabel(): String {
        return "Opacity Fade"
    }

    override fun getJsonObjectName(): String {
        return "opacity_fade"
    }
}
