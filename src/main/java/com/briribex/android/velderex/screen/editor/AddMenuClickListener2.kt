/*
 * Shows an "add" popup anchored to the tapped view, with two entries: add a pod after the focused
 * one, or add or remove a transition. Preview playback is paused before the popup opens. The
 * transition entry starts in its selected state, with the remove_transition title, when the
 * transition it would act on already exists. Picking that entry either clears the transition or
 * switches the view model into transition edit mode, and dispatches a matching analytics event.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.view.View
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.model.function.ModeFunction
import app.anim.FunctionAdapter
import app.anim.OptionPopupWindow
import app.ui.util.notEmpty

class AddMenuClickListener2(private val fragment: ProjectEditorFragment) : View.OnClickListener {
    override fun onClick(target: View) {
        fragment.run {
            pausePreviewIfPlaying()
            val listItem = arrayListOf(
                ModeFunction(EditMode.NONE, R.string.pod, R.drawable.ic_script_black),
                ModeFunction(
                    EditMode.NONE,
                    R.string.transition,
                    R.drawable.selector_ic_transition,
                    sharedViewModel.run {
                        // With 3 pods and currentPodIndex 0, this checks podList[1].startTrans. At
                        // index 2, the last pod, it checks that pod's endTrans instead. An empty
                        // list yields false through lastOrNull.
                        if (currentPodIndex < podList.size - 1) {
                            podList[currentPodIndex + 1].startTrans.notEmpty()
                        } else {
                            podList.lastOrNull()?.endTrans?.notEmpty() ?: false
                        }
                    },
                    selectedTitle = R.string.remove_transition
                )
            )
            // Declared before show so the click listener can capture it and dismiss the popup; it
            // is assigned once show returns.
            var popupWindow: OptionPopupWindow? = null
            popupWindow = OptionPopupWindow.show(context,
                listItem,
                object : FunctionAdapter.OnFunctionClickListener {
                    override fun onFunctionClick(position: Int, item: Any, extraArg: Int?) {
                        popupWindow?.dismiss()
                        // Positions follow listItem order: 0 is the pod entry and 1 is the
                        // transition entry.
                        when (position) {
                            0 -> {
                                sharedViewModel.addFocusPodAfter()
                            }
                            1 -> {
                                sharedViewModel.run {
                                    // On the last pod, the target is its end transition, so
                                    // isStartTransitionMode is cleared before removing it or
                                    // entering edit mode.
                                    if (currentPodIndex == podList.size - 1) {
                                        isStartTransitionMode = false
                                        if (podList.last().endTrans.notEmpty()) {
                                            setPodTransition(Transition.NONE)
                                            EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Remove_Transition", null)
                                        } else {
                                            setEditMode(EditMode.TRANSITION)
                                            EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Add_Transition", null)
                                        }
                                    } else {
                                        // Otherwise focus moves to the next pod and its start
                                        // transition becomes the target, so pod is read at the
                                        // updated currentPodIndex.
                                        setCurrentPodIndex(currentPodIndex + 1, true)
                                        val pod = podList[currentPodIndex]
                                        isStartTransitionMode = true
                                        if (pod.startTrans.notEmpty()) {
                                            setPodTransition(Transition.NONE)
                                            EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Remove_Transition", null)
                                        } else {
                                            setEditMode(EditMode.TRANSITION)
                                            EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Add_Transition", null)
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                R.string.add,
                target,
                true,
                false
            )
        }
    }
}
