/*
 * Lists template cards in a RecyclerView and reports taps by template id. Each bound row stores
 * its item id in the view tag, and one shared click listener reads the tag back and passes it to
 * the optional listener. The layout resource, and whether each card gets a top icon and a blurred
 * background, are fixed for the whole adapter.
 */
package com.briribex.android.velderex.screen.project

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.uidataitem.TemplateItem
import jp.wasabeef.glide.transformations.BlurTransformation

class TemplateItemRecyclerViewAdapter(
    private val values: List<TemplateItem>, private val listener: TemplateSelectListener?,
    private val viewRes:Int,
    private val loadDrawableTop :Boolean
) : RecyclerView.Adapter<TemplateItemRecyclerViewAdapter.ViewHolder>() {
    /**
     * One listener serves every row. It relies on onBindViewHolder having set the view tag to the
     * item's String id.
     */
    private val onClickListener by lazy {
        object : View.OnClickListener {
            override fun onClick(view: View) {
                val id = view.tag as String
                listener?.onTemplateSelected(id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(viewRes, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.tvTitle.setText(item.title)
        // Both branches set the compound drawables because holders are recycled; without the
        // reset, a row could keep a previous item's icon. With loadDrawableTop true, item.img
        // appears above the title and bgImg is blurred with radius 20.
        if (loadDrawableTop){
            holder.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0,item.img,0,0)
            Glide.with(holder.view).load(item.bgImg).transform(BlurTransformation(20)).into(holder.ivBg)
        }else{
            holder.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
            Glide.with(holder.view).load(item.bgImg).into(holder.ivBg)
        }

        holder.tvDes?.let {
            it.setText(item.detail)
        }
        // The shared click listener reads this tag to report which template was picked.
        holder.view.tag = item.id
        holder.view.setOnClickListener(onClickListener)
    }

    override fun getItemCount(): Int = values.size

    inner class ViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.item_template_tv_title)
        /**
         * Nullable so a layout without this view still binds; findViewById then gives null and no
         * description is set.
         */
        val tvDes : TextView? = view.findViewById(R.id.item_template_tv_description)
        val ivBg : ImageView = view.findViewById(R.id.item_template_iv_bg)
    }

    interface TemplateSelectListener {
        fun onTemplateSelected(tempId: String)
    }
}
