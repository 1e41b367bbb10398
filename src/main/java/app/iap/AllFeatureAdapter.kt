/*
 * Binds each item of the fixed list to an inflated row: the title and description are string
 * resources and the picture is a drawable resource. A null description hides its view; visibility
 * is set on every bind, so a reused row never keeps an earlier item's text.
 */
package app.iap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.iap.IapC365AllFeatureFragment

/**
 * The C365 products and services: a title, a picture and, for a product, its description.
 */
class AllFeatureAdapter(val items: List<IapC365AllFeatureFragment.Item>) : Adapter<ViewHolder>() {
  override fun getItemCount(): Int = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
    AllFeatureViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_iap_c365_all_feature, parent, false))

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // Only AllFeatureViewHolder is created above, so the cast holds for every bound holder.
    holder as AllFeatureViewHolder
    val item = items[position]
    holder.titleView.setText(item.title)
    holder.iconView.setImageResource(item.img)
    holder.desView.visibility = if (item.des == null) View.GONE else View.VISIBLE
    item.des?.let { holder.desView.setText(it) }
  }

  /**
   * Finds its three views once per inflated row, not on each bind.
   */
  class AllFeatureViewHolder(itemView: View) : ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.item_iap_c365_all_tv_title)
    val iconView: ImageView = itemView.findViewById(R.id.item_iap_c365_all_iv)
    val desView: TextView = itemView.findViewById(R.id.item_iap_c365_all_tv_des)
  }
}
