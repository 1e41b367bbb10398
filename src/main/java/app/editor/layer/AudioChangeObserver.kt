/*
 * Each change of the observed audio, null included, makes the fragment resync its selected layer;
 * the value itself is not read.
 */
package app.editor.layer

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectAudio
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment

class AudioChangeObserver(
    val fragment: LayerEditorFragment
) : Observer<ProjectAudio?> {
    override fun onChanged(t: ProjectAudio?) {
        fragment.syncSelectedLayer()
    }
}
