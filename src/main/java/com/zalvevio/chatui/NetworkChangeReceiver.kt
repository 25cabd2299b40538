/*
 * Reports connectivity to a single listener. On each broadcast it reads the active network from
 * ConnectivityManager and passes true only when a network exists and is connected.
 */
package com.zalvevio.chatui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Connectivity broadcast receiver that tells its listener whether the device is online.
 */
open class NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Only one listener is held, and setting another replaces it. Broadcasts received before any
     * listener is set are dropped.
     */
    private var netListener: ((Boolean) -> Unit)? = null

    fun setNetListener(listener: (Boolean) -> Unit) {
        netListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        netListener?.invoke(manager.activeNetworkInfo?.isConnected == true)
    }
}
