/*
 * Binds ProductDetails items into RecyclerView rows, each showing the display name, the start and
 * end dates, an animated usage bar and a day-left line. Items arrive through the list submitted to
 * ListAdapter, and the nested diff callback decides which rows move or rebind. Each bind resets
 * the bar and animates it toward percentOfUsedDay. When noSubscription is true, the dates and bar
 * are hidden so the row shows only the description.
 */
package com.briribex.cloud.screen.accountInfo

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.briribex.cloud.R

class ProductDetailsAdapter(private val context: Context) : ListAdapter<ProductDetails, ProductDetailsAdapter.ViewHolder>(ProductDetailsDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves the attaching to RecyclerView, while the parent still supplies the
        // layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_product_details, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val productDetails = getItem(position)

        holder.tvProductDetailsProductName.text = productDetails.productDisplayName
        holder.tvProductDetailsStartDay.text = productDetails.startDay
        holder.tvProductDetailsEndDay.text = productDetails.endDay
        // Resetting to zero makes a recycled holder animate up from empty instead of starting at
        // the previous item's value.
        holder.pbProductDetailsPercentOfUsedDay.progress = 0
        // The animator calls setProgress through the named property, for example moving from 0 to
        // 75 over 1.5 seconds once the 5 second delay ends.
        val animator = ObjectAnimator.ofInt(holder.pbProductDetailsPercentOfUsedDay, "progress", productDetails.percentOfUsedDay)
        animator.duration = 1500
        //Delay Progressbar animator
        animator.startDelay = 5000
        animator.interpolator = FastOutSlowInInterpolator()
        animator.start()

        // GONE is used rather than INVISIBLE, so the hidden views take up no space.
        val visibility = if (productDetails.noSubscription) View.GONE else View.VISIBLE
        holder.tvProductDetailsStartDay.visibility = visibility
        holder.tvProductDetailsEndDay.visibility = visibility
        holder.pbProductDetailsPercentOfUsedDay.visibility = visibility

        val noSubscriptionDescription = context.getString(R.string.kdan_cloud_module_account_info_no_subscription_description)
        // The flags overload of fromHtml exists from API 24, and older devices use the
        // one-argument form. Both render the markup held in the formatted string resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tvProductDetailsDayLeft.text = if (productDetails.noSubscription)
                Html.fromHtml(context.getString(R.string.no_subscription_text_style, noSubscriptionDescription), Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(context.getString(R.string.day_left, productDetails.leftDay, productDetails.productDisplayName), Html.FROM_HTML_MODE_LEGACY)
        } else {

            holder.tvProductDetailsDayLeft.text = if (productDetails.noSubscription)
                Html.fromHtml(context.getString(R.string.no_subscription_text_style, noSubscriptionDescription))
            else Html.fromHtml(context.getString(R.string.day_left, productDetails.leftDay, productDetails.productDisplayName))
        }
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvProductDetailsProductName: TextView = v.findViewById(R.id.tv_productDetails_productName)
        val tvProductDetailsDayLeft: TextView = v.findViewById(R.id.tv_productDetails_dayLeft)
        val tvProductDetailsStartDay: TextView = v.findViewById(R.id.tv_productDetails_startDay)
        val tvProductDetailsEndDay: TextView = v.findViewById(R.id.tv_productDetails_endDay)
        val pbProductDetailsPercentOfUsedDay: ProgressBar = v.findViewById(R.id.pb_productDetails_percentOfUsedDay)
    }

    /**
     * Rows match by productName, and data class equality compares all nine constructor properties.
     * So a changed leftDay on the same product rebinds that row and restarts its animation.
     */
    private class ProductDetailsDiffCallback : DiffUtil.ItemCallback<ProductDetails>() {

        override fun areItemsTheSame(oldItem: ProductDetails, newItem: ProductDetails): Boolean {
            return oldItem.productName == newItem.productName
        }

        override fun areContentsTheSame(oldItem: ProductDetails, newItem: ProductDetails): Boolean {
            return oldItem == newItem
        }
    }
}
