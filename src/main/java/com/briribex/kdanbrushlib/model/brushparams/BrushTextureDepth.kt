/*
 * Texture-depth brush parameter. It hands its change listener to BrushParameter and supplies a
 * fixed display label and JSON object name.
 */
package com.briribex.kdanbrushlib.model.brushparams

class BrushTextureDepth private constructor(listener: OnBrushParameterChangedListener): BrushParameter(listener) {

    companion object {
        /**
         * This is the only way to create one, because the constructor is private.
         */
        fun build(listener: OnBrushParameterChangedListener): BrushTextureDepth {
            return BrushTextureDepth(listener)
        }
    }

    override fun getLabel(): String {
        return "Texture depth"
    }

    override fun getJsonObjectName(): String {
        return "texture_depth"
    }
}
