/*
 * Turns pod image widget transform callbacks into view-model updates for the current pod, if the
 * index points at one. Position or scale changes and rotation changes each send their own
 * analytics event, and the pod is written once, only when something differs. Clearing the
 * transform hides the preview.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import com.briribex.android.velderex.screen.widget.PodImageView

class PodZoomRotateListener(private val fragment: ProjectEditorFragment) : PodImageView.WidgetListener {

	override fun onTransformChanged(x: Int, y: Int, scale: Float, rotate: Int) {
		val vm = fragment.sharedViewModel

		vm.podList.getOrNull(vm.currentPodIndex)?.let { pod ->
			var isChanged = false

			if (pod.positionX != x ||
					pod.positionY != y ||
					pod.scale != scale) {
				EventBroadcaster.instance.dispatchEvent("PodTool_Success_Zoom", null)
				isChanged = true
			}

			if (pod.rotate != rotate) {
				EventBroadcaster.instance.dispatchEvent("PodTool_Success_Rotate", null)
				isChanged = true
			}

			if (isChanged) {
				vm.setPodPosition(
					pod = pod,
					x = x,
					y = y,
					scale = scale,
					rotate = rotate)
			}
		}
	}

	override fun onTransformCleared() {
		fragment.hidePreviewOnUi()
	}
}
