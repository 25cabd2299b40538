/*
 * Reports the kind of the currently active network to a listener whenever a broadcast arrives;
 * onReceive ignores the intent and recomputes networkType from the system connectivity service, so
 * each delivery does one fresh lookup.
 */
package ai.movi.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_BLUETOOTH
import android.net.ConnectivityManager.TYPE_ETHERNET
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_MOBILE_DUN
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.ConnectivityManager.TYPE_WIMAX

internal class ConnectivityReceiver(context: Context, private val listener: NetworkChangeListener) : BroadcastReceiver() {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Computed on every read rather than cached; a network that is missing, not connected or not
     * available reads as NoConnection.
     */
    val networkType: MoviNetworkType
        get() {
            val activeNetwork = connectivityManager?.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected && activeNetwork.isAvailable) {
                val type = activeNetwork.type

                // Only these six legacy type constants map to a named kind; any other active type
                // also yields NoConnection.
                return when (type) {
                    TYPE_ETHERNET -> MoviNetworkType.Ethernet
                    TYPE_BLUETOOTH -> MoviNetworkType.Bluetooth
                    TYPE_MOBILE -> MoviNetworkType.Mobile
                    TYPE_MOBILE_DUN -> MoviNetworkType.MobileDUN
                    TYPE_WIMAX -> MoviNetworkType.WIMAX
                    TYPE_WIFI -> MoviNetworkType.WiFi
                    else -> MoviNetworkType.NoConnection
                }
            }

            return MoviNetworkType.NoConnection
        }

    override fun onReceive(context: Context, intent: Intent) {
        listener.onNetworkChange(networkType)
    }


}
