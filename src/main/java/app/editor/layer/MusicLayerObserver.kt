/*
 * Forwards each non-null flag to the layer view model as the visibility of MUSIC layers; a null
 * value is dropped.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import com.briribex.android.velderex.screen.editor.layer.LayerItem

class MusicLayerObserver(
    val fragment: LayerEditorFragment
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        t?.let {
            fragment.layerViewModel.setLayerVisible(LayerItem.LayerType.MUSIC, it)
        }
    }
}
