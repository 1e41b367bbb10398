package editorhelper

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorFragment

/**
 * Opens the tab of the scene's background: blur when the scene has a blur above 0, else colour;
 * the blur slider follows the scene's blur.
 */
class CurrentPodObserver(private val fragment: BackgroundEditorFragment) : Observer<ProjectPod?> {
    override fun onChanged(pod: ProjectPod?) {
        pod ?: return
        val blur = pod.bgBlur?.takeIf { it > 0f }
        fragment.backgroundViewModel.bgBlur = blur
        fragment.backgroundViewModel.blurLiveData.value = blur
        val binding = fragment.binding ?: return
        val isBlur = blur != null
        binding.backgroundEditorTvBlur.isSelected = isBlur
        binding.backgroundEditorTvColor.isSelected = !isBlur
        binding.backgroundEditorBlur.visibility = if (isBlur) View.VISIBLE else View.INVISIBLE
        binding.backgroundEditorRvColor.visibility = if (isBlur) View.INVISIBLE else View.VISIBLE
        binding.backgroundEditorRvBlur.requestLayout()
    }
}
