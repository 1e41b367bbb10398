/*
 * On each click, invokes the holder's a as a function, taking nothing from the clicked view.
 */
package app.giphy.network

import android.view.View
import com.giphy.sdk.ui.pagination.NetworkStateItemViewHolder

class RetryClickListener(private val holder: NetworkStateItemViewHolder,networkState: NetworkState) :
    View.OnClickListener {
    override fun onClick(v: View) {
        holder.a.invoke()
    }
}
