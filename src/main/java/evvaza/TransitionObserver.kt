/*
 * Reacts to a new transition by refreshing the done icon and, when the list's adapter is a
 * TransitionAdapter, marking that transition selected and rebinding every row.
 */
package evvaza

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.screen.editor.transition.EvvaZaFragment

class TransitionObserver(private val fragment: EvvaZaFragment) : Observer<Transition> {
    override fun onChanged(transition: Transition) {
        EvvaZaFragment.updateDoneIcon(fragment)
        // The !! throws if the binding is null.
        val binding = fragment.binding!!
        val adapter = binding.transitionEditorRv.adapter as? TransitionAdapter
        if (adapter != null) {
            adapter.selectedTransition = transition
            adapter.notifyDataSetChanged()
        }
    }
}
