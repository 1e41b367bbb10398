package com.briribex.android.velderex.screen.editor

import java.util.ArrayList

class ItemsUpdateTask<T>(val owner: ItemsObserver<T>, val items: ArrayList<T>) : Runnable {

	override fun run() {
		owner.fragment.podAdapter?.apply {
			// The adapter takes the result of ik.h_2.a0 on the posted list, and then every row
			// redraws.
			this.items = ik.h_2.a0(this@ItemsUpdateTask.items)
			this.notifyDataSetChanged()
		}
	}
}
