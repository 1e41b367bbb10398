/*
 * Lists FirebaseAuthLogin options, each row showing an icon loaded through Glide and a title
 * string resource, and passes a tapped option to an optional listener. Binding writes the row's
 * adapter position into the row view's tag. One shared click listener reads that tag back and
 * indexes the same list, so the list must stay in step with what the adapter has been told.
 */
package com.briribex.cloud.screen.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.cloud.R
import com.briribex.cloud.model.FirebaseAuthLogin

class MoreOptionsRecyclerViewAdapter(
    private val optList: List<FirebaseAuthLogin>,
    val listener: MoreOptionsRvListener?
) :
    RecyclerView.Adapter<MoreOptionsRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_item_more_opt,
                parent,
                false
            )
        )
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = optList[position]
        Glide.with(holder.ivItemMoreOptIcon).load(item.iconRes).into(holder.ivItemMoreOptIcon)
        holder.tvItemMoreOptTitle.setText(item.titleRes)
        // 利用 tag 傳參數字 position 到 onClickListener
        holder.view.tag = position
        holder.view.setOnClickListener(onClickListener)
    }

    override fun getItemCount(): Int = optList.size
    interface MoreOptionsRvListener {
        fun onMoreOptionSelected(opt: FirebaseAuthLogin)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivItemMoreOptIcon: ImageView = view.findViewById(R.id.iv_itemMoreOpt)
        val tvItemMoreOptTitle: TextView = view.findViewById(R.id.tv_itemMoreOpt)
    }

    /**
     * Created once and attached to every bound row; with a null listener a tap does nothing.
     */
    private val onClickListener = View.OnClickListener { v ->
        // 用 tag 拿之前帶入的位置參數
        val position = v.tag as Int
        listener?.onMoreOptionSelected(optList[position])
    }
}
