/*
 * Receives save callbacks from the video SDK and passes them to the export view model; both
 * methods always return 0.
 */
package app.export

import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel
import com.briribex.videosdk.edit.nativePort.ProjectDataManager

class SaveVideoCallback(val viewModel: ExportProjectVideoViewModel) : ProjectDataManager.SaveVideoInterface {

    override fun onComplete(result: Int): Int {
        // Only a result of 0 allows export; any other code blocks it.
        viewModel.exportAllowed = result == 0
        return 0
    }

    override fun onUpdate(progress: Int): Int {
        // postValue is used so progress can arrive from any thread.
        viewModel.progressLiveData.postValue(progress)
        return 0
    }
}
