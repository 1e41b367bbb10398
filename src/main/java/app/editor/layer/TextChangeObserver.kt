/*
 * Each change of the observed text, null included, makes the fragment resync its selected layer;
 * the value is unused.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment

class TextChangeObserver(
    val fragment: LayerEditorFragment
) : Observer<ProjectText?> {
    override fun onChanged(t: ProjectText?) {
        fragment.syncSelectedLayer()
    }
}
