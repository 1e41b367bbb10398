/*
 * Forwards the bound item's id to the adapter's listener when that row's more button is clicked;
 * with no listener, nothing happens.
 */
package projectlist.ui

import android.view.View
import model.ProjectItem

class MoreClickListener(
    private val adapter: ProjectListAdapter,
    private val item: ProjectItem,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onMoreClick(item.id)
    }
}
