/*
 * Moves the font highlight when the chosen Font changes. It walks the children of the fragment's
 * editorFontScrollContainer and finds each FontListAdapter. It stores the new font as that
 * adapter's selectedFont, and redraws the list only if it holds the old or the new font.
 */
package talletor

import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.screen.editor.text.TextFontFragment

class FontSelectionObserver<T>(private val fragment: TextFontFragment) : Observer<T> {
    override fun onChanged(value: T?) {
        val font = value as Font?

        val segment = fragment.binding!!.editorFontScrollContainer
        // The returns below leave onChanged itself, not just this child, so the first child
        // without item_horizontal_rv or an adapter stops the whole walk.
        segment.children.forEach {
            val rv =
                it.findViewById<RecyclerView>(R.id.item_horizontal_rv)
                    ?: return

            val adapter = rv.adapter ?: return
            if (adapter is FontListAdapter) {
                val lastSelectedFont = adapter.selectedFont
                // The value must not be null, and an unchanged font leaves the adapter untouched.
                if (lastSelectedFont != font!!) {
                    adapter.selectedFont = font
                    // A list holding neither font keeps its colours, so its redraw is skipped.
                    val shouldNotify = adapter.values.any { it.font == font || it.font == lastSelectedFont }
                    if (shouldNotify) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
