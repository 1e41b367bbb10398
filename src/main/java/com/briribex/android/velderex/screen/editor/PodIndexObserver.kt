/*
 * Copies each observed pod index, null included, into the adapter's selection and redraws all
 * rows.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer

class PodIndexObserver<Int>(val fragment: ProjectEditorFragment) : Observer<kotlin.Int> {

	override fun onChanged(podIndex: kotlin.Int?) {
		fragment.podAdapter?.apply {
			this.selectedPosition = podIndex
			this.notifyDataSetChanged()
		}
	}
}
