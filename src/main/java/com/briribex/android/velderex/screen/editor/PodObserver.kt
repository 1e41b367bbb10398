/*
 * On any change of the observed value, republishes the current pod.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer

class PodObserver<T>(private val action: PublishPodAction) : Observer<T> {

    override fun onChanged(data: T) {
        action.publishPod()
    }
}
