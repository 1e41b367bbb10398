/*
 * When a project pod arrives, its filter is copied into the view model and into filterState. The
 * pod's preview is then resolved to a cache file path and handed to the filter adapter. Because
 * the adapter reloads a thumbnail only when the path or filter differs, a repeat pod with the same
 * preview causes no redraw.
 */
package app.editor.filter

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.pod.filter.FilterEditorFragment
import app.dialog.AppHelper

class FilterPodObserver(private val fragment: FilterEditorFragment): Observer<ProjectPod?>{
    override fun onChanged(pod: ProjectPod?) {
        pod?.let {
            with(fragment.filterViewModel) {
                filter = it.filter
                filterState.value = filter
            }
            it
                .run { AppHelper.helper.getCacheFile(fragment.projectViewModel.projectId, it.preview) }
                .run { absolutePath }
                .run path@{
                    // binding!! throws if binding is null, so this observer must only receive
                    // values while the fragment has a view.
                    fragment.binding!!.filterEditorRv.run {
                        (adapter as? FilterAdapter)?.apply {
                            // The comparison avoids rebinding every row when the pod updates with
                            // the same preview.
                            if (previewPath != this@path) {
                                previewPath = this@path
                                // Rebinds every row; each row sees a new boundPath and reloads its
                                // thumbnail.
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
        }
    }
}
