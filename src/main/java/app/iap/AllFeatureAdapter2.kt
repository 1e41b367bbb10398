/*
 * Shows a fixed list of feature items in a RecyclerView. Each row inflates one layout, and its
 * title text and icon image are filled from the item's title and img resource ids. The view holder
 * looks up both views once per inflated row, and each later bind reuses them.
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
import com.briribex.android.velderex.screen.iap.IapWoProAllFeatureFragment

class AllFeatureAdapter2(val items: List<IapWoProAllFeatureFragment.Item>) : Adapter<ViewHolder>() {
  override fun getItemCount(): Int = items.size
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_iap_wopro_all_feature, parent, false)
    return AllFeatureViewHolder(itemView)
  }
  
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only ever returns an AllFeatureViewHolder.
    holder as AllFeatureViewHolder
    
    val item = items[position]
    holder.titleView.setText(item.title)
    holder.iconView.setImageResource(item.img)
  }
  
  class AllFeatureViewHolder(itemView: View) : ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.item_iap_wopro_all_tv_title)
    val iconView: ImageView = itemView.findViewById(R.id.item_iap_wopro_all_iv)
  }
}
