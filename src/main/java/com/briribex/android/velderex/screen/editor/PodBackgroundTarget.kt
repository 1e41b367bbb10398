/*
 * Glide target that sets a loaded drawable as the background of the pod edit container in the
 * fragment's binding; clearing the load leaves the current background in place.
 */
package com.briribex.android.velderex.screen.editor

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.briribex.android.velderex.model.project.ProjectPod

class PodBackgroundTarget(
	private val fragment: ProjectEditorFragment,
	pod: ProjectPod
) : CustomTarget<Drawable>() {

	override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
		fragment.binding!!.editProjectMainEditPodContainer.background = resource
	}

	override fun onLoadCleared(placeholder: Drawable?) { }
}
