/*
 * Posts each non-null list it observes to the UI thread for the pod adapter; nothing runs while
 * the fragment has no activity.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer
import java.util.ArrayList

class ItemsObserver<T>(val fragment: ProjectEditorFragment) : Observer<ArrayList<T>> {

	override fun onChanged(t: ArrayList<T>?) {
		t?.apply {
			fragment.activity?.runOnUiThread(ItemsUpdateTask(this@ItemsObserver, this))
		}
	}
}
