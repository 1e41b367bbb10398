/*
 * RecyclerView adapter that shows each FirebaseAuthLogin option as a row with an icon and a title
 * and reports taps to an optional listener. All rows share one click listener. That listener finds
 * the tapped option through the position stored in the row's tag during binding.
 */
package moreoptions.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.cloud.model.FirebaseAuthLogin

class MoreOptionsAdapter(
    private val optList: List<FirebaseAuthLogin>,
    private val optionClickListener: OnOptionClickListener?
) : RecyclerView.Adapter<MoreOptionsAdapter.OptionViewHolder>() {

    /**
     * Reads the position from the view's tag; if no listener is set, taps do nothing.
     */
    private val clickListener = View.OnClickListener { view ->
        val clickedPosition = view.tag as Int
        optionClickListener?.onOptionClick(optList[clickedPosition])
    }

    override fun getItemCount(): Int = optList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.view_item_more_opt, parent, false).run {
            OptionViewHolder(this)
        }
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = optList[position]
        // Glide loads the option's icon resource into the row's ImageView.
        Glide.with(holder.iconView).load(option.iconRes).into(holder.iconView)
        holder.titleView.setText(option.titleRes)
        holder.itemView.run {
            // Rebinding overwrites the tag, so a recycled row reports its current position, not
            // the one it was first bound to.
            tag = position
            setOnClickListener(clickListener)
        }
    }

    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.iv_itemMoreOpt)
        val titleView: TextView = view.findViewById(R.id.tv_itemMoreOpt)
    }

    interface OnOptionClickListener {
        fun onOptionClick(option: FirebaseAuthLogin)
    }
}
