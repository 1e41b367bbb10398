package com.briribex.kdanbrushlib.model.brushparams

/**
 * Instances are created only through build, because the constructor is private.
 */
class BrushTextureDepth private constructor(listener: OnBrushParameterChangedListener): BrushParameter(listener) {

    companion object {
        fun build(listener: OnBrushParameterChangedListener): BrushTextureDepth {
            return BrushTextureDepth(listener)
        }
    }

    override val label: String
        get() = "Texture depth"
    override val jsonObjectName: String
        get() = "texture_depth"
}
