/*
 * Handles a row click by reading its position from the view tag, reselecting and redrawing every
 * row, then notifying the listener.
 */
package app.export

import android.view.View

class FormatClickListener(val adapter: OutputFormatAdapter) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.selectedPosition = view.tag as Int
        adapter.notifyDataSetChanged()
        adapter.listener?.onFormatSelected(adapter.selectedPosition, adapter.tag)
    }
}
