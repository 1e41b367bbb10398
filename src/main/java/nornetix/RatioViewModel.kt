/*
 * Holds the fixed list of aspect-ratio choices that the ratio adapter shows and the observer
 * matches against.
 */
package nornetix

import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.R

class RatioViewModel : ViewModel() {

    /**
     * Each ratioValue is width over height; 0f marks "original". The observer matches these
     * exactly, so a project ratio must equal the same float, for example 1.7778f, to be
     * highlighted.
     */
    val ratios = arrayListOf(
        RatioItem(R.string.ratio_original, 0f, R.drawable.img_ratio_original),
        RatioItem(R.string.ratio_1_1, 1f, R.drawable.img_ratio_ig),
        RatioItem(R.string.ratio_4_5, 0.8f, R.drawable.img_ratio_ig),
        RatioItem(R.string.ratio_16_9, 1.7778f, R.drawable.img_ratio_youtube),
        RatioItem(R.string.ratio_9_16, 0.5625f, R.drawable.img_ratio_youtube),
        RatioItem(R.string.ratio_4_3, 1.3333f, R.drawable.img_ratio_youtube),
        RatioItem(R.string.ratio_3_4, 0.75f, R.drawable.img_ratio_youtube),
        RatioItem(R.string.ratio_2_3, 0.6667f, R.drawable.img_ratio_youtube)
    )

    data class RatioItem(val title: Int, val ratioValue: Float, val imgPlatform: Int)
}
