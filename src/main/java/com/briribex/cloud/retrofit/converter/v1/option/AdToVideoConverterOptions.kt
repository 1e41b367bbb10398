/*
 * Holds the output frame size for an ad-to-video conversion, serialized by Gson under snake_case
 * keys.
 */
package com.briribex.cloud.retrofit.converter.v1.option

import com.google.gson.annotations.SerializedName
import options.ConverterOptions

data class AdToVideoConverterOptions(
    @SerializedName("video_width") val videoWidth: Int = 1024,
    @SerializedName("video_height") val videoHeight: Int = 768
) : ConverterOptions
