/*
 * Shows a list of transition options, each row with a title, an image and a pro badge, and
 * highlights the row whose Transition equals the stored selection. A single shared click listener
 * reads the Transition that onBindViewHolder put in the row's tag, rebinds every row and passes
 * the Transition to the listener. Clicking does not change the stored selection itself; the
 * highlight moves only when selectPosition is called. The subscription flag decides, for all rows
 * at once, whether pro badges can appear.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.model.uidataitem.TransitionItem

/**
 * [RecyclerView.Adapter] that can display a [TransitionItem].
 */
class TransitionRecyclerViewAdapter(
    private val options: List<TransitionItem>,
    private val listener: TransitionSelectListener?,
    var userSubscribed: Boolean,
    private var selectedTransition: Transition = Transition.NONE
): RecyclerView.Adapter<TransitionRecyclerViewAdapter.ViewHolder>() {

    /**
     * The tag cast works only because onBindViewHolder stores the row's Transition in the tag
     * before attaching this listener, so any row that can be clicked has been bound.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener {
        notifyDataSetChanged()
        listener?.onTransitionClicked(it.tag as Transition)
    }

    /**
     * Rebinds every row, because changing the selection can clear the highlight on one row and set
     * it on another.
     */
    fun selectPosition(option: Transition) {
        selectedTransition = option

        notifyDataSetChanged()
    }

    /**
     * Rebinds every row, since the flag controls the pro badge on every pro item at once.
     */
    fun updateUserSubscribed(subscribed: Boolean) {
        userSubscribed = subscribed

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_function_transition, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = options[position]
        with(holder) {
            view.tag = item.transition
            view.setOnClickListener(onClickListener)
            // Selection is decided by comparing Transition values, not positions, so the highlight
            // follows the value even if the list order differs.
            view.isSelected = item.transition == selectedTransition
            // The image mirrors the row's selected state so its drawable can react to selection as
            // well.
            ivOption.isSelected = view.isSelected
            tvTitle.setText(item.title)
            ivOption.setImageResource(item.img)
            // The pro badge is shown only for pro items to users without a subscription
            ivPro.visibility = if (!item.isPro || userSubscribed) View.GONE else View.VISIBLE
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.item_transition_tv)
        val ivOption: ImageView = view.findViewById(R.id.item_transition_iv)
        val ivPro: ImageView = view.findViewById(R.id.item_transition_iv_pro)
    }

    interface TransitionSelectListener {
        fun onTransitionClicked(option: Transition)
    }
}
