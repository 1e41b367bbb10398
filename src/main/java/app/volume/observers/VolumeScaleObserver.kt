/*
 * Applies the selected pod's video volume scale to the volume editor. It stores the scale in the
 * view model, emits it on volumeLiveData and scrolls the slider to the matching position.
 */
package app.volume.observers

import androidx.lifecycle.Observer
import app.anim.SliderAdapter
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.pod.volume.VolumeEditorFragment

class VolumeScaleObserver(private val volumeEditor: VolumeEditorFragment) : Observer<ProjectPod?> {

    override fun onChanged(selectedPod: ProjectPod?) {
        // A null pod or a null scale leaves the editor unchanged.
        selectedPod?.videoVolumeScale?.let {
            with(volumeEditor) {
                volumeViewModel.volume = it
                volumeViewModel.volumeLiveData.value = it
                // The slider starts at it: its first layout reports the page it shows.
                val slider = binding!!.volumeEditorRv
                slider.scrollToPosition((slider.adapter as SliderAdapter).valueToPosition(it))
            }
        }
    }
}
