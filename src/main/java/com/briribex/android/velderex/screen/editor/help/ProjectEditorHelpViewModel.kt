/*
 * Holds the fixed help content as a list of six entries, each made of resource ids for a title, a
 * description, an icon and a raw animation.
 */
package com.briribex.android.velderex.screen.editor.help

import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.R

class ProjectEditorHelpViewModel : ViewModel() {

    /**
     * The first five entries set only the four required fields; the sixth also passes a second
     * description and a second animation.
     */
    val items = arrayListOf(
        Item(
            title = R.string.tutorial_01_title,
            des = R.string.tutorial_01_des,
            img = R.drawable.ic_help_pod,
            gif = R.raw.tutorial_01_pod
        ),
        Item(
            title = R.string.tutorial_02_title,
            des = R.string.tutorial_02_des,
            img = R.drawable.ic_toolbar_caption,
            gif = R.raw.tutorial_02_caption
        ),
        Item(
            title = R.string.tutorial_03_title,
            des = R.string.tutorial_03_des,
            img = R.drawable.ic_toolbar_comment,
            gif = R.raw.tutorial_03_comment
        ),
        Item(
            title = R.string.tutorial_04_title,
            des = R.string.tutorial_04_des,
            img = R.drawable.ic_help_transition,
            gif = R.raw.tutorial_04_transition
        ),
        Item(
            title = R.string.tutorial_05_title,
            des = R.string.tutorial_05_des,
            img = R.drawable.ic_help_brush,
            gif = R.raw.tutorial_05_drawsticker
        ),
        Item(
            title = R.string.tutorial_06_title,
            des = R.string.tutorial_06_des_1,
            img = R.drawable.ic_toolbar_layer,
            gif = R.raw.tutorial_06_layer_timeline,
            des2 = R.string.tutorial_06_des_2,
            gif2 = R.raw.tutorial_07_layer
        )
    )

    /**
     * All fields are resource ids, not loaded values; des2 and gif2 default to des and gif, so
     * only an entry that passes them explicitly has a distinct second description and animation.
     */
    data class Item(
        val title: Int,
        val des: Int,
        val img: Int,
        val gif: Int,
        val des2: Int = des,
        val gif2: Int = gif
    )
}
