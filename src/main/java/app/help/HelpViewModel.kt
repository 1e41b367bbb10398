/*
 * Holds a fixed list of six help tutorials, each with a title, description, icon and raw animation
 * resource. The list lives in a ViewModel, so it outlives configuration changes.
 */
package app.help

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.R

class HelpViewModel : ViewModel() {
    val items = arrayListOf(
            Item(R.string.tutorial_01_title, R.string.tutorial_01_des,
                    R.drawable.ic_help_pod, R.raw.tutorial_01_pod),
            Item(R.string.tutorial_02_title, R.string.tutorial_02_des,
                    R.drawable.ic_toolbar_caption, R.raw.tutorial_02_caption),
            Item(R.string.tutorial_03_title, R.string.tutorial_03_des,
                    R.drawable.ic_toolbar_comment, R.raw.tutorial_03_comment),
            Item(R.string.tutorial_04_title, R.string.tutorial_04_des,
                    R.drawable.ic_help_transition, R.raw.tutorial_04_transition),
            Item(R.string.tutorial_05_title, R.string.tutorial_05_des,
                    R.drawable.ic_help_brush, R.raw.tutorial_05_drawsticker),
            Item(R.string.tutorial_06_title,
                    R.string.tutorial_06_des_1,
                    R.drawable.ic_toolbar_layer, R.raw.tutorial_06_layer_timeline,
                    R.string.tutorial_06_des_2,
                    R.raw.tutorial_07_layer)
    )

    /**
     * des2 and gif2 default to des and gif, so an entry repeats its description and animation in
     * the second slot unless given its own pair. Only the sixth entry here supplies one.
     */
    data class Item(
            val title: Int,
            val des: Int,
            @DrawableRes val img: Int,
            @RawRes val gif: Int,
            val des2: Int = des,
            @RawRes val  gif2: Int = gif
    )

}
