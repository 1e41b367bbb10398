/*
 * A recycler view whose interception of child touches can be forced on or tied to the adapter's
 * selectable flag.
 */
package com.briribex.android.velderex.screen.editor.layer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import app.editor.layer.LayerAdapter

class LayerItemRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs, 0) {
    var ignoreChildrenEvent = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When set, the list claims gestures before its items see them.
        if (ignoreChildrenEvent) {
            return true
        }
        val layerAdapter = adapter as? LayerAdapter
        // With no LayerAdapter attached, selectable counts as true. When it is false, the list
        // never intercepts.
        val selectable = layerAdapter?.selectable ?: true
        return selectable && super.onInterceptTouchEvent(ev)
    }
}
