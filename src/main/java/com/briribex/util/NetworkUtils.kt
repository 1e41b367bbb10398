package com.briribex.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * Check whether network is available or not
     */
    fun isConnected(context: Context) = try {
        // get ConnectivityManager
        val mConnectMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        // get active network
        val mNetwork = mConnectMgr?.activeNetworkInfo

        // check connected network or not
        mNetwork?.isConnected ?: false
    } catch (e: Exception) {
        false
    }

}
