/*
 * Each change of the observed sticker, null included, makes the fragment resync its selected
 * layer; the value is not read.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment

class StickerChangeObserver(
    val fragment: LayerEditorFragment
) : Observer<ProjectSticker?> {
    override fun onChanged(t: ProjectSticker?) {
        fragment.syncSelectedLayer()
    }
}
