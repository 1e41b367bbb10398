/*
 * Pops up a vertical list of layer sort entries and forwards a tapped entry's position to
 * updateLayerFunction. The window is the click listener for each adapter it creates. updateItems
 * swaps in a fresh adapter for new entries rather than changing the old one.
 */
package com.briribex.android.velderex.screen.editor.layer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class LayerSortPopupWindow(
        context: Context,
        items: List<LayerEditorViewModel.LayerSortItem>,
        private val updateLayerFunction: ((position: Int) -> Unit)?
) : PopupWindow(context), LayerSortRecyclerViewAdapter.LayerSortClickListener {
    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The throwaway ConstraintLayout only supplies a parent for resolving layout params, and
        // the view is not attached to it.
        val popupContainer = LayoutInflater.from(context).inflate(R.layout.view_popup_layer_sort, ConstraintLayout(context), false)
        popupContainer.findViewById<RecyclerView>(R.id.popup_layer_sort_rv).apply {
            layoutManager = LinearLayoutManager(popupContainer.context, RecyclerView.VERTICAL, false)
            adapter = LayerSortRecyclerViewAdapter(items, this@LayerSortPopupWindow)
        }
        contentView = popupContainer
        // Together with the outside-touchable and focusable flags below, this lets a touch outside
        // the popup dismiss it.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.img_rectangle_transparent))
        isOutsideTouchable = true
        isFocusable = true
    }

    fun updateItems(items: List<LayerEditorViewModel.LayerSortItem>) {
        contentView.findViewById<RecyclerView>(R.id.popup_layer_sort_rv).apply {
            // A new adapter replaces the old one, so the list is fully rebuilt from the given
            // entries.
            adapter = LayerSortRecyclerViewAdapter(items, this@LayerSortPopupWindow)
        }
    }

    /**
     * Only the position is passed on, and the title and view are ignored; a null function makes
     * taps do nothing.
     */
    override fun onLayerSortItemClicked(position: Int, item: Int, view: View) {
        updateLayerFunction?.invoke(position)
    }
}
