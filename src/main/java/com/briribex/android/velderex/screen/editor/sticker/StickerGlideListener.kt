/*
 * Glide listener bound to one theme view holder; only a successful load touches the holder, so
 * after a failure its progress bar stays shown.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// Hide loading progress bar after loading image
class StickerGlideListener(private val loadingView: StickerDownloadAdapter.ThemeViewHolder) :
    RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // false lets Glide go on with its own failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        loadingView.progressBar.visibility = View.GONE
        // false lets Glide still put the drawable into the target.
        return false
    }
}
