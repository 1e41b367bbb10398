/*
 * Holds one project audio clip: its source, start time, volume, trim window and fades.
 */
package com.briribex.android.velderex.model.project

import androidx.annotation.Keep

@Keep
data class ProjectAudio(
    var id: String = System.currentTimeMillis().toString(),
    var type: Int,
    var sourcePath: String,
    var startTime: Float,
    var audioLength: Float,
    var volumeScale: Float = 1f,
    var trimStart: Float = 0f,
    var trimEnd: Float = audioLength,
    var fadeIn: Boolean = false,
    var fadeOut: Boolean = false
) {
    /**
     * The played length is the trimmed span: trimStart 2 and trimEnd 7 give 5. An untrimmed clip
     * returns audioLength, because that is trimEnd's default.
     */
    fun duration() = trimEnd - trimStart
}
