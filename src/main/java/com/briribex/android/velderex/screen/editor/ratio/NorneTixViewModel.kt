/*
 * Holds the fixed list of aspect ratio choices offered by the editor, each pairing a title
 * resource, a width-to-height value and a platform image. The first entry's value 1.257 equals the
 * default selectedRatio in RatioItemRecyclerViewAdapter, so that entry starts highlighted.
 */
package com.briribex.android.velderex.screen.editor.ratio

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel

import com.briribex.android.velderex.R

class NorneTixViewModel: ViewModel() {
    val ratios: ArrayList<RatioItem> = arrayListOf(
        RatioItem(R.string.ratio_original, 1.257f, R.drawable.img_ratio_original),
        RatioItem(R.string.ratio_1_1, 1.0f, R.drawable.img_ratio_ig),
        RatioItem(R.string.ratio_4_5, 0.8f, R.drawable.img_ratio_ig),
        RatioItem(R.string.ratio_16_9, 1.7778f, R.drawable.img_ratio_youtube),
        RatioItem(R.string.ratio_9_16, 0.5625f, R.drawable.img_ratio_youtube),
        RatioItem(R.string.ratio_4_3, 1.3333f, R.drawable.img_ratio_youtube),
        RatioItem(R.string.ratio_3_4, 0.75f, R.drawable.img_ratio_youtube),
        RatioItem(R.string.ratio_2_3, 0.6667f, R.drawable.img_ratio_youtube)
    )

    /**
     * ratioValue is width divided by height, so 16:9 gives 1.7778 and 9:16 gives 0.5625. The
     * adapter matches it to the selection by exact float equality.
     */
    data class RatioItem(
        @StringRes val title: Int,
        val ratioValue: Float,
        @DrawableRes val imgPlatform: Int,
    )
}
