/*
 * Shows a list of ProductDetails rows in a RecyclerView. The ListAdapter diffs each submitted list
 * with the item callback below, matching rows by productName and redrawing a row when its value
 * differs. onCreateViewHolder inflates a row and onBindViewHolder fills it. Permanent products
 * hide the dates, the day text and the bar. Other products show dates, an animated usage bar and
 * HTML day-left text, unless noSubscription hides the dates and bar and shows a no-subscription
 * message instead. Each holder owns its running animator, and a rebind cancels it before anything
 * else.
 */
package accountinfo.ui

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
import com.briribex.android.velderex.R

class ProductDetailsAdapter(
        private val context: Context
) : ListAdapter<ProductDetails, ProductDetailsAdapter.ProductDetailsViewHolder>(
        object : DiffUtil.ItemCallback<ProductDetails>() {
            /**
             * Row identity is productName, not productDisplayName, so two entries with the same
             * productName are treated as the same row.
             */
            override fun areItemsTheSame(oldItem: ProductDetails, newItem: ProductDetails): Boolean = oldItem.productName == newItem.productName

            /**
             * Any difference under ProductDetails equality counts as changed content and rebinds
             * the row.
             */
            override fun areContentsTheSame(oldItem: ProductDetails, newItem: ProductDetails): Boolean = oldItem == newItem
        }
) {
    // Looks up the row's views once per inflated row, so binds only assign values.
    inner class ProductDetailsViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val productName: TextView   = itemView.findViewById(R.id.tv_productDetails_productName)
        val dayLeft: TextView       = itemView.findViewById(R.id.tv_productDetails_dayLeft)
        val startDay: TextView      = itemView.findViewById(R.id.tv_productDetails_startDay)
        val endDay: TextView        = itemView.findViewById(R.id.tv_productDetails_endDay)
        val progressBar: ProgressBar = itemView.findViewById(R.id.pb_productDetails_percentOfUsedDay)
        /**
         * Kept per holder so a recycled row can stop the animation started for its previous item;
         * it is null when none runs.
         */
        var progressAnimator: ObjectAnimator? = null
    }

    override fun onBindViewHolder(holder: ProductDetailsViewHolder, position: Int) {
        getItem(position).also {
            holder.productName.text = it.productDisplayName
            // A recycled holder may still have a delayed or running animator on the same
            // ProgressBar, which would otherwise overwrite the new item's progress.
            holder.progressAnimator?.cancel()
            holder.progressAnimator = null

            // Only the product name stays visible here; the else branch must set visibilities
            // back, because holders are reused across items.
            if (it.isPermanent) {
                holder.startDay.visibility   = View.GONE
                holder.endDay.visibility     = View.GONE
                holder.dayLeft.visibility  = View.GONE
                holder.progressBar.visibility = View.GONE
            } else {
                holder.startDay.text    = it.startDay
                holder.endDay.text      = it.endDay
                holder.dayLeft.visibility = View.VISIBLE

                // Starting from 0 makes the bar animate up from empty rather than from the
                // previous item's value.
                holder.progressBar.progress = 0
                // Drives setProgress by the "progress" property name; for percentOfUsedDay 40, the
                // bar waits 5 s, then rises from 0 to 40 over 1.5 s.
                holder.progressAnimator = ObjectAnimator.ofInt(holder.progressBar, "progress", it.percentOfUsedDay).apply {
                    interpolator = FastOutSlowInInterpolator()
                    duration = 1_500L
                    startDelay = 5_000
                    start()
                }

                run {
                    // One visibility value is shared by the dates and the bar, so they always
                    // appear or disappear together.
                    val visibility = if (it.noSubscription) View.GONE else View.VISIBLE

                    holder.startDay.visibility      = visibility
                    holder.endDay.visibility        = visibility
                    holder.progressBar.visibility   = visibility

                    // This message is placed into a styling format string and then parsed as HTML,
                    // rather than being set as plain text.
                    val noSubscriptionText = context.getString(R.string.kdan_cloud_module_account_info_no_subscription_description)

                    // API 24 and later take the flag overload; older versions use the deprecated
                    // one-argument call, which parses in the same legacy mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        holder.dayLeft.text =
                                if (it.noSubscription)
                                    Html.fromHtml(context.getString(R.string.no_subscription_text_style, noSubscriptionText) , Html.FROM_HTML_MODE_LEGACY)
                                else Html.fromHtml(context.getString(R.string.day_left, it.leftDay, it.productDisplayName), Html.FROM_HTML_MODE_LEGACY)
                    else
                        @Suppress("DEPRECATION")
                        holder.dayLeft.text =
                            if (it.noSubscription)
                                Html.fromHtml(context.getString(R.string.no_subscription_text_style, noSubscriptionText))
                            else Html.fromHtml(context.getString(R.string.day_left, it.leftDay, it.productDisplayName))
                }
            }
        }
    }

    // Inflates against the parent without attaching, so the parent's layout params apply and
    // RecyclerView adds the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductDetailsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_product_details, parent, false)
    )
}
