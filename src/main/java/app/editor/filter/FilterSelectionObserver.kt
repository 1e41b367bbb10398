/*
 * Moves the highlight in the filter list to whichever option matches the observed filter,
 * notifying only the old and new rows with a payload so the rest stay untouched.
 */
package app.editor.filter

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.screen.editor.pod.filter.FilterEditorFragment

class FilterSelectionObserver(private val fragment: FilterEditorFragment): Observer<Filter> {
    override fun onChanged(cFilter: Filter) {
        fragment.binding!!.filterEditorRv.run {
            (adapter as? FilterAdapter)?.apply {
                // Inside run, this is the old position; indexOfFirst gives the new index, or -1
                // when no option matches. For example, moving from row 2 to row 5 notifies rows 5
                // and 2.
                selectedPosition.run {
                    options.run { indexOfFirst { it.filter == cFilter } }.also {
                        selectedPosition = it
                        notifyItemChanged(it, 0)
                        notifyItemChanged(this@run, 0)
                    }
                }
            }
        }
    }
}
