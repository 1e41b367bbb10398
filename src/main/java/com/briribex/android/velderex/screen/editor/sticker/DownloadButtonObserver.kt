/*
 * Restyles the download button of StickerDownloadFragment from a Boolean: true shows the plain
 * download label, and false shows the get-it-now label with a leading icon, another text color and
 * a different background.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R

class DownloadButtonObserver(private val fragment: StickerDownloadFragment) : Observer<Boolean> {
    override fun onChanged(canUse: Boolean?) {
        // A null value throws here, and the fragment's binding must be set while this observer is
        // active.
        if (canUse!!) {
            // Clearing the compound drawables removes the leading icon that the false branch sets.
            fragment.binding!!.downloadButtonText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            fragment.binding!!.downloadButtonText.setText(R.string.download)
            fragment.binding!!.downloadButtonText.setTextColor(ResourcesCompat.getColor(fragment.binding!!.downloadButtonText.resources, R.color.colorDark02, null))
            fragment.binding!!.downloadButton.setBackgroundResource(R.drawable.img_rectangle_bright_blue_round_4dp)
        } else {
            fragment.binding!!.downloadButtonText.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231289, 0, 0, 0)
            fragment.binding!!.downloadButtonText.setText(R.string.get_it_now)
            fragment.binding!!.downloadButtonText.setTextColor(ResourcesCompat.getColor(fragment.binding!!.downloadButtonText.resources, R.color.colorFontPrimary, null))
            fragment.binding!!.downloadButton.setBackgroundResource(R.drawable.img_rectangle_tangerine_round_4dp)
        }
    }
}
