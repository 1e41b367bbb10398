/*
 * On a row click, rebinds all adapter rows, then hands the Transition from the clicked view's tag
 * to the adapter's listener, if one is set.
 */
package evvaza

import android.view.View
import com.briribex.android.velderex.model.projectenum.Transition

class TransitionClickListener internal constructor(private val adapter: TransitionAdapter) :
    View.OnClickListener {
    override fun onClick(view: View) {
        adapter.notifyDataSetChanged()
        if (adapter.listener != null) adapter.listener.onTransitionSelected(
            view.tag as Transition
        )
    }
}
