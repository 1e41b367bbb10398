/*
 * Pushes the pro-unlock flag into the fragment's three effect adapters and redraws each, so pro
 * badges hide once the feature is usable. Null adapters are skipped.
 */
package app.animation

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.animation.AnimationEditorFragment

class CanUseObserver(private val fragment: AnimationEditorFragment)
    : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {

        fragment.inAdapter?.apply{
            // value!! requires a non-null emission; a null would throw here.
            unlocked = value!!
            notifyDataSetChanged()
        }

        fragment.overallAdapter?.apply {
            unlocked = value!!
            notifyDataSetChanged()
        }

        fragment.outAdapter?.apply {
            unlocked = value!!
            notifyDataSetChanged()
        }
    }
}
