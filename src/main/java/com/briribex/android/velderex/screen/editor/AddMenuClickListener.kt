/*
 * Opens an add menu popup at the clicked view with a pod entry and a transition entry, pausing the
 * preview first. The transition entry shows as selected, with its removal title, when the focused
 * pod has a start transition. The popup's listener first dismisses the popup. It then either
 * inserts a pod before the focused one, or turns on start-transition mode and either removes the
 * focused pod's start transition or switches to transition edit mode, sending an analytics event
 * for each transition choice.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.view.View
import app.anim.FunctionAdapter
import app.anim.OptionPopupWindow
import app.ui.util.notEmpty
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.model.function.ModeFunction

class AddMenuClickListener(private val fragment: ProjectEditorFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.pausePreviewIfPlaying()

        val model = fragment.sharedViewModel

        // The range check keeps an index such as -1 or podList.size from reaching the lookup; in
        // that case the transition entry is shown unselected.
        val transitionEnabled = model.focusPodIndex in 0 until model.podList.size &&
                model.podList[model.focusPodIndex].startTrans != Transition.NONE
        val items = arrayListOf(
            ModeFunction(EditMode.NONE, R.string.pod, R.drawable.ic_script_black),
            ModeFunction(EditMode.NONE, R.string.transition, R.drawable.selector_ic_transition, selected = transitionEnabled, selectedTitle = R.string.remove_transition)
        )

        // Declared before the listener so the closure can capture it; it is assigned only after
        // show returns.
        var popupwindow: OptionPopupWindow? = null
        val onMenuClick = object : FunctionAdapter.OnFunctionClickListener {
            override fun onFunctionClick(functionId: Int, modeFunctionId: Any, value: Int?) {
                popupwindow?.dismiss()

                when (functionId) {
                    0 -> {
                        fragment.sharedViewModel.addFocusPodBefore()
                    }

                    1 -> {
                        val focusPod = model.podList.getOrNull(model.focusPodIndex) ?: return
                        model.isStartTransitionMode = true
                        if (focusPod.startTrans.notEmpty()) {
                            model.setPodTransition(Transition.NONE)
                            EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Remove_Transition", null)
                        } else {
                            model.setEditMode(EditMode.TRANSITION)
                            EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Add_Transition", null)
                        }
                    }
                }
            }
        }

        popupwindow = OptionPopupWindow.show(
            fragment.context,
            items,
            onMenuClick,
            R.string.add,
            view,
            true,
            false
        )
    }
}
