/*
 * Binds a list of transition items to a RecyclerView, drawing each row's title, icon, selection
 * state and pro badge. All rows share one TransitionClickListener that holds this adapter; it
 * reads the Transition from the clicked row's tag and passes it to the listener.
 * selectedTransition and allUnlocked are plain mutable fields, so notifyDataSetChanged must follow
 * any change to either before the rows show it, as TransitionObserver does.
 */
package evvaza

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.model.uidataitem.TransitionItem

class TransitionAdapter(
    options: MutableList<TransitionItem>,
    listener: OnTransitionSelectedListener?,
    allUnlocked: Boolean,
    selectedTransition: Transition = Transition.NONE
) : RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder>() {
    fun interface OnTransitionSelectedListener {
        fun onTransitionSelected(transition: Transition)
    }

    private val options: MutableList<TransitionItem>
    private val itemClickListener: View.OnClickListener
    val listener: OnTransitionSelectedListener?
    var allUnlocked: Boolean
    var selectedTransition: Transition

    init {
        this.options = options
        itemClickListener = TransitionClickListener(this)
        this.listener = listener
        this.allUnlocked = allUnlocked
        this.selectedTransition = selectedTransition
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(viewHolder: TransitionViewHolder, position: Int) {
        val item = options[position]
        val itemView = viewHolder.view
        // The tag carries the row's transition to the shared click listener, which casts it back.
        itemView.tag = item.transition
        itemView.setOnClickListener(itemClickListener)
        // Identity comparison: only an item holding the same Transition instance as
        // selectedTransition is marked selected.
        itemView.isSelected = item.transition === selectedTransition
        viewHolder.iconView.isSelected = itemView.isSelected
        viewHolder.titleText.setText(item.title)
        viewHolder.iconView.setImageResource(item.img)
        // The badge shows only for pro items while allUnlocked is false; for example, isPro true
        // with allUnlocked true gives GONE.
        viewHolder.proIconView.visibility = if (item.isPro && !allUnlocked) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionViewHolder {
        return TransitionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_item_function_transition, parent, false)
        )
    }

    inner class TransitionViewHolder internal constructor(val view: View) :
        RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.item_transition_tv)
        val iconView: ImageView = view.findViewById(R.id.item_transition_iv)
        val proIconView: ImageView = view.findViewById(R.id.item_transition_iv_pro)
    }
}
