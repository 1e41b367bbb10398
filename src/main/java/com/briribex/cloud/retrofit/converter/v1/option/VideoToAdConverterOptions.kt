/*
 * Holds video-to-ad settings, defaulting to 12 fps, 2 layers, no rotoscoping, blur 1,
 * brightness/contrast 25 and 1024 by 768, with two snake_case JSON keys.
 */
package com.briribex.cloud.retrofit.converter.v1.option

import com.google.gson.annotations.SerializedName
import options.ConverterOptions

data class VideoToAdConverterOptions(
    val fps: Int = 12,
    val layer: Int = 2,
    @SerializedName("is_rotoscoping") val isRotoscoping: Boolean = false,
    val blur: Int = 1,
    @SerializedName("brightness_contrast") val brightnessContrast: Int = 25,
    val width: Int = 1024,
    val height: Int = 768
) : ConverterOptions
