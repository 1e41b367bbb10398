/*
 * Sets the pod outline description to 3 lines when selected and 1 otherwise, and mirrors the value
 * on the outline icon's selected state; a null value throws.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer
import kotlin.NoWhenBranchMatchedException

class PodOutlineObserver<T>(private val fragment: ProjectEditorFragment) : Observer<Boolean> {
    override fun onChanged(isSelected: Boolean?) {
        val outlineLines = when (isSelected) {
            true -> 3
            false -> 1
            else -> throw NoWhenBranchMatchedException()
        }
        fragment.binding!!.editProjectMainTvPodOutlineDes.setLines(outlineLines)
        fragment.binding!!.editProjectMainIvPodOutline.isSelected = isSelected!!
    }
}
