/*
 * Publishes the pod at the model's current index to a LiveData and also stores it as the model's
 * editingPod. Invoking the action does the same as publishPod.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.MutableLiveData
import com.briribex.android.velderex.model.project.ProjectPod

class PublishPodAction(
    private val podLiveData: MutableLiveData<ProjectPod?>,
    private val model: ProjectSharedViewModel
) : () -> Unit {

    override fun invoke() {
        publishPod()
    }

    fun publishPod() {
        // An out-of-range index yields null, which clears both editingPod and the LiveData.
        val pod = model.podList.getOrNull(model.currentPodIndex)
        model.editingPod = pod
        podLiveData.value = pod
    }
}
