/*
 * Copies each new layer list into the adapter's own layerItems and redraws every row, then resyncs
 * the selected layer; a null list empties the adapter.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import com.briribex.android.velderex.screen.editor.layer.LayerItem

class LayerListObserver(
    val fragment: LayerEditorFragment
) : Observer<MutableList<LayerItem>> {
    override fun onChanged(list: MutableList<LayerItem>?) {
        fragment.layerItemAdapter?.apply {
            layerItems.clear()
            layerItems.addAll(list ?: listOf())
            notifyDataSetChanged()
        }
        fragment.syncSelectedLayer()
    }

}
