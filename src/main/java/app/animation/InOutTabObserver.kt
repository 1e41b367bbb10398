/*
 * Switches the animation editor between two tabs. An emitted 0 selects the in/out label and shows
 * its panel, while 1 does the same for the overall tab; each hides the other panel with INVISIBLE.
 * Any other value, null included, leaves the views unchanged.
 */
package app.animation

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment

class InOutTabObserver(private val fragment: AnimationEditorFragment
)
    : Observer<Any> {
    override fun onChanged(value: Any?) {
        // The cast lets null through but would throw for a non-Int value.
        val pos = value as Int?
        when {
            pos == 0 -> {
                with(fragment.binding!!) {
                    editorAnimTvInout.isSelected = true
                    editorAnimTvOverall.isSelected = false
                    editorAnimClInout.visibility = View.VISIBLE
                    editorAnimClOverall.visibility = View.INVISIBLE
                }
            }
            pos == 1 -> {
                with(fragment.binding!!) {
                    editorAnimTvInout.isSelected = false
                    editorAnimTvOverall.isSelected = true
                    editorAnimClInout.visibility = View.INVISIBLE
                    editorAnimClOverall.visibility = View.VISIBLE
                }
            }

        }
    }
}
