/*
 * Reacts to a choice in the pod option popup. It closes the popup, then edits, duplicates or
 * deletes the current pod through the fragment's shared view model. Duplication records pod
 * history before changing the list. Deletion needs more than one pod and a confirmed dialog. Each
 * path sends its own analytics event, and the delete event is sent only on confirmation.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import androidx.appcompat.app.AlertDialog
import app.anim.FunctionAdapter
import app.anim.OptionPopupWindow
import app.dialog.AppHelper
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import android.content.DialogInterface


class PodMenuHandler(
    private val editorFragment: ProjectEditorFragment,
    private val popup: () -> OptionPopupWindow?
) : FunctionAdapter.OnFunctionClickListener {
    // position: 0 = edit pod, 1 = duplicate pod, 2 = delete pod
    override fun onFunctionClick(position: Int, modeFunctionId: Any, index: Int?) {
        // The popup is fetched lazily through the lambda. If the lambda returns null, nothing is
        // dismissed.
        popup()?.dismiss()
        when (position) {
            0 -> {
                EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Edit_Pod", null)
                editorFragment.sharedViewModel.setEditMode(EditMode.POD)
            }

            1 -> {
                EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Duplicate_Pod", null)
                val sharedViewModel = editorFragment.sharedViewModel
                with(sharedViewModel) {
                    loadingController.show()
                    // History is recorded before the pod list changes.
                    projectRepository.recordPodHistory(projectId)
                    val pod = podList[currentPodIndex].copy()
                    // The copy is placed right after its source. For example, duplicating index 2
                    // inserts at 3 and moves later pods back one place.
                    projectRepository.insertPod(projectId, currentPodIndex + 1, pod)
                    ProjectDataManager.copyKMSource(currentPodIndex)
                    loadingController.hide()
                }

            }

            2 -> {
                val podCount: Int = editorFragment.sharedViewModel.podList.size
                // A project keeps at least one pod. With one or zero pods, a snackbar is shown and
                // nothing is deleted.
                if (podCount <= 1) {
                    AppHelper.helper.showSnackbar(
                        editorFragment.context,
                        editorFragment.view,
                        R.color.colorText,
                        R.string.last_pod_delete
                    )
                } else {
                    // No dialog appears if the fragment has no context. OK sends the delete event
                    // and deletes the focused pod, while cancel only closes the dialog.
                    editorFragment.context?.let {
                        AlertDialog.Builder(it, R.style.MultiButtonAlertDialog)
                            .setMessage(R.string.pod_delete_confirm_message)
                            .setPositiveButton(R.string.ok) { _, _ ->
                                EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Delete_Pod", null)
                                editorFragment.sharedViewModel.dealDeleteFocusPod()
                            }
                            .setNegativeButton(R.string.kdan_cloud_module_cancel,
                                DialogInterface.OnClickListener { dialog, which -> }
                            )
                            .create().show()
                    }
                }
            }
        }
    }
}
