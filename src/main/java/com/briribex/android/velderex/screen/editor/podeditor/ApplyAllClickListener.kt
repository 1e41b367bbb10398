/*
 * Handles a tap on the pod editor's apply-to-all control by opening a confirmation popup that
 * carries the action to run. The action branches on the shared view model's edit mode, calls
 * stopPrevMode first, then has the fragment's view model apply the current setting to every pod of
 * the project. Afterwards it always switches the edit mode back to POD.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import android.view.View
import android.widget.TextView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.analytics.AnalyticsUtil
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.popup.SimplePopupWindow
import com.briribex.android.velderex.screen.utils.WovUtils

class ApplyAllClickListener(private val fragment: PodEditorFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // The lambda is not run here; it is handed to SimplePopupWindow.showCustom, which decides
        // when it runs. Modes outside the listed five apply nothing but still return to POD.
        val action: () -> Unit = {
            when (fragment.sharedVm.editMode) {
                EditMode.POD_SPEED -> {
                    // Speed needs a subscription; otherwise the purchase sheet tagged "Speed"
                    // opens, nothing is applied, and the mode still resets to POD.
                    if (fragment.sharedVm.userSubscribed) {
                        fragment.sharedVm.stopPrevMode()
                        fragment.viewModel.applyAllSpeed(fragment.sharedVm.projectId)
                    } else {
                        WovUtils.showIapC365(fragment.childFragmentManager, "Speed")
                    }
                }
                EditMode.POD_VOLUME -> {
                    fragment.sharedVm.stopPrevMode()
                    fragment.viewModel.applyAllVolume(fragment.sharedVm.projectId)
                }
                EditMode.POD_BACKGROUND -> {
                    // The blur label's selected state picks the kind: blur sends currentBlur with
                    // a null colour, colour sends focusPod's bgColor with a null blur. That colour
                    // is also null when no pod has focus.
                    if (fragment.view!!.findViewById<TextView>(R.id.editor_bgcolor_tv_blur).isSelected) {
                        AnalyticsUtil.logEvent("PodTool_Success_Blur_All")
                        fragment.sharedVm.stopPrevMode()
                        fragment.viewModel.applyAllBg(fragment.sharedVm.projectId, null, fragment.viewModel.currentBlur)
                    } else {
                        AnalyticsUtil.logEvent("PodTool_Success_Color_All")
                        fragment.sharedVm.stopPrevMode()
                        fragment.viewModel.applyAllBg(fragment.sharedVm.projectId, fragment.sharedVm.focusPod?.bgColor, null)
                    }
                }
                EditMode.POD_FLIP -> {
                    fragment.sharedVm.stopPrevMode()
                    fragment.viewModel.applyAllFlip(fragment.sharedVm.projectId)
                }
                EditMode.POD_FILTER -> {
                    fragment.sharedVm.stopPrevMode()
                    fragment.viewModel.applyAllFilter(fragment.sharedVm.projectId)
                }
                else -> {
                }
            }
            fragment.sharedVm.changeEditMode(EditMode.POD)
        }
        SimplePopupWindow.showCustom(
            fragment.context,
            R.layout.view_popup_apply_all, R.dimen.popup_height_apply_all, action, view
        )
    }
}
