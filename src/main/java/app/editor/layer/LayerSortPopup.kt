/*
 * Wraps LayerSortAdapter in a wrap-content PopupWindow. The init block inflates the popup layout
 * and gives its list a vertical LinearLayoutManager. It also gives the list an adapter built from
 * the given items and callback, then sets a background and makes the window dismiss on touches
 * outside it.
 */
package app.editor.layer

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class LayerSortPopup(context: Context, list: List<LayerSortViewModel.LayerSortItem>, callback: LayerSortAdapter.OnSortItemClickListener): PopupWindow(context) {
    val listener = callback
    init {
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.contentView =
            LayoutInflater.from(context).inflate(
                R.layout.view_popup_layer_sort,
                ConstraintLayout(context),
                false
            ).apply {
                // The safe call means a layout without this RecyclerView gives an empty popup
                // instead of a crash.
                findViewById<RecyclerView>(R.id.popup_layer_sort_rv)
                    ?.apply {
                        layoutManager = LinearLayoutManager(
                            context,
                            LinearLayoutManager.VERTICAL, false
                        )
            adapter = LayerSortAdapter(list,callback)

                    }
            }
       // A PopupWindow needs a background drawable for outside touches to dismiss it on older
       // Android versions.
       setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.img_rectangle_transparent))
        isOutsideTouchable = true
        // A focusable popup takes key focus, so Back closes it as well.
        isFocusable = true
    }
}
