/*
 * Describes one media entry from the device, with its type coded by the constants below and
 * optional timeInMs and musicThumbnail.
 */
package com.briribex.android.velderex.model.media

import android.net.Uri
import androidx.recyclerview.widget.DiffUtil
import java.util.Date

data class MediaStoreFiles(
    val id: Long,
    val type: Int,
    val displayName: String,
    val dateAdded: Date,
    val contentUri: Uri,
    val timeInMs: Float? = null,
    val musicThumbnail: Uri? = null,
) {
    companion object {
        /**
         * The type field holds one of these four codes.
         */
        const val typeStaticImage = 0
        const val typeGifImage = 1
        const val typeVideo = 2
        const val typeMusic = 3
        /**
         * Rows match by id and compare by data-class equality, so a changed name or URI under the
         * same id is dispatched as a change.
         */
        val DiffCallback = object : DiffUtil.ItemCallback<MediaStoreFiles>(){
            override fun areItemsTheSame(oldItem: MediaStoreFiles, newItem: MediaStoreFiles) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: MediaStoreFiles, newItem: MediaStoreFiles) = oldItem == newItem
        }
    }
}
