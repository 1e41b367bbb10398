/*
 * Copies a project pod's speed and video length into the speed view model, turning the trim points
 * into fractions of the length; a null pod changes nothing.
 */
package elvozo.observers

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.pod.speed.ElvoZoFragment

internal class SpeedPodObserver<T>(private val fragment: ElvoZoFragment) : Observer<T> {
    override fun onChanged(o: T) {
        val pod = o as ProjectPod?
        if (pod != null) {
            val videoSpeedInt = pod.videoSpeed
            if (videoSpeedInt != null) {
                // The speed is written only when the pod has one, and it goes through updateSpeed
                // so speedLiveData updates too.
                val speed = videoSpeedInt.toFloat()
                fragment.speedViewModel.updateSpeed(speed)
            }
            val videoLengthLong = pod.videoLength
            if (videoLengthLong != null) {
                val videoLength = videoLengthLong.toFloat()
                val videoTrimStart = pod.videoTrimStart?.toFloat() ?: 0.0f
                // Example: a length of 10000 and a trim start of 2500 give 0.25. A missing start
                // counts as 0, and a missing end counts as the full length, which gives 1.0.
                val trimStartFraction = videoTrimStart / videoLength
                val videoTrimEnd = pod.videoTrimEnd?.toFloat() ?: videoLength
                val trimEndFraction = videoTrimEnd / videoLength
                fragment.speedViewModel.videoLength = videoLength
                fragment.speedViewModel.trimStartFraction = trimStartFraction
                fragment.speedViewModel.trimEndFraction = trimEndFraction
            }
        }
    }
}
