/*
 * Gives the sort popup's list a new LayerSortAdapter built from each new sort list and the popup's
 * listener; nothing happens if the list or sortPopup is null, or if the list view isn't found.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment

class SortListObserver(
    val fragment: LayerEditorFragment
) : Observer<List<LayerSortViewModel.LayerSortItem>> {
    override fun onChanged(t: List<LayerSortViewModel.LayerSortItem>?) {
        t?.let {
            with(fragment) {
                sortPopup?.let { popup ->
                    popup.contentView.findViewById<RecyclerView>(R.id.popup_layer_sort_rv)?.apply {
                        adapter = LayerSortAdapter(t, popup.listener)
                    }
                }
            }
        }
    }
}
