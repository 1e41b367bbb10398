package com.briribex.android.velderex.screen.editor

import pod.PodItem
import java.util.ArrayList

class ItemsUpdateTask<T>(val owner: ItemsObserver<T>, val items: ArrayList<T>) : Runnable {

	override fun run() {
		owner.fragment.podAdapter?.apply {
			// The adapter takes a copy of the posted list, and then every row redraws.
			@Suppress("UNCHECKED_CAST")
			val podItems = this@ItemsUpdateTask.items.toList() as List<PodItem>
			this.items = podItems
			this.notifyDataSetChanged()
		}
	}
}
