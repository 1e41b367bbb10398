/*
 * Lists features in a RecyclerView with two row kinds, chosen by each item's type: 1 inflates the
 * feature layout and 0 the landing layout. Both kinds share one holder class, so the see-all view
 * is nullable. It is bound only on type 0 rows, where a click reaches onSeeAllClick through
 * SeeAllClickListener2.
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
import com.briribex.android.velderex.screen.iap.IapItem

class FeatureAdapter2(val items: List<IapItem>, val onSeeAllClick: (() -> Unit)?) : Adapter<ViewHolder>() {
  override fun getItemCount(): Int = items.size
  override fun getItemViewType(position: Int): Int = items[position].type
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val layoutRes = when (viewType) {
      1 -> R.layout.view_item_iap_wopro_feature
      0 -> R.layout.view_item_iap_wopro_landing
      else -> 0
    }
    val itemView = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    return FeatureViewHolder(itemView)
  }
  
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder as FeatureViewHolder
    
    val item = items[position]
    holder.titleView.setText(item.title)
    holder.iconView.setImageResource(item.imageRes)
    
    // A null onSeeAllClick still gets a listener attached, and clicking then does nothing.
    if (item.type == 0) {
      // See all the features
      holder.seeAllView?.setOnClickListener(SeeAllClickListener2(this))
    }
  }
  
  class FeatureViewHolder(itemView: View) : ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.item_iap_wopro_tv_title)
    val iconView: ImageView = itemView.findViewById(R.id.item_iap_wopro_iv_bg)
    /**
     * findViewById gives null when the inflated layout lacks this id, which the optional type
     * allows for.
     */
    val seeAllView: TextView? = itemView.findViewById(R.id.item_iap_wopro_tv_see_all)
  }
}
