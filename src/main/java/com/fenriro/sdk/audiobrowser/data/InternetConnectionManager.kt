/*
 * Tracks whether any network with the internet capability has been confirmed reachable, and
 * publishes the result as a StateFlow. startListenConnectionChanges registers a callback. Its
 * onAvailable records the network and runs a socket probe on an IO coroutine. A successful probe
 * moves the network into validNetworks, and onLost removes it again. Both sets share the
 * validNetworks lock, and each change ends in checkValidNetworks, which sets hasConnection from
 * the count of validated networks. stopListenConnectionChanges unregisters the same callback
 * instance.
 */
package com.fenriro.sdk.audiobrowser.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import java.io.IOException
import java.net.InetSocketAddress
import javax.net.SocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class InternetConnectionManager(
    private val context: Context
) : ConnectionManager {

    /**
     * Starts as true and only changes once checkValidNetworks first runs, which happens after a
     * network is validated or lost.
     */
    private val _hasConnection = MutableStateFlow(true)
    override val hasConnection: StateFlow<Boolean>
        get() = _hasConnection
    /**
     * Kept so that stopListenConnectionChanges unregisters the exact instance that was registered;
     * it is null while not listening.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Null if the system service is not a ConnectivityManager; then register and unregister are
     * skipped and hasConnection never changes.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    /**
     * Networks whose probe succeeded and that have not been lost since; its size decides
     * hasConnection, and the set doubles as the lock for both sets.
     */
    internal val validNetworks: MutableSet<Network> = HashSet()
    /** Networks reported available and not yet lost. Guarded by the validNetworks lock. */
    private val availableNetworks: MutableSet<Network> = HashSet()

    override fun startListenConnectionChanges() {
        Log.d(TAG, "startListenConnectionChanges()")
        networkCallback = createNetworkCallback()
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        networkCallback?.let { callback ->
            connectivityManager?.registerNetworkCallback(networkRequest, callback)
        }
    }

    /**
     * The sets are not cleared here, so hasConnection keeps its last value after listening stops.
     */
    override fun stopListenConnectionChanges() {
        Log.d(TAG, "stopListenConnectionChanges()")
        networkCallback?.let { callback ->
            connectivityManager?.unregisterNetworkCallback(callback)
        }
        networkCallback = null
    }

    private fun createNetworkCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // The capability is checked again on the live network, and the network is recorded
                // as available at once, before the blocking probe runs off the callback thread.
                connectivityManager?.getNetworkCapabilities(network)?.run {
                    if (hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        synchronized(validNetworks) { availableNetworks.add(network) }
                        CoroutineScope(Dispatchers.IO).launch {
                            // Confirm real internet access by opening a socket through this network
                            if (DoesNetworkHaveInternet.execute(network.socketFactory)) {
                                synchronized(validNetworks) {
                                    // Drops a probe result that arrives after onLost already ran,
                                    // so a lost network is not re-added: available, then lost,
                                    // then the probe succeeds means the network is not in
                                    // availableNetworks and is ignored.
                                    if (network in availableNetworks) {
                                        validNetworks.add(network)
                                        // checkValidNetworks locks the same monitor again, which
                                        // JVM monitors allow because they are reentrant.
                                        checkValidNetworks()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Removes the network from both sets whether or not it was validated, then recomputes;
             * losing the only validated network turns 1 into 0 and hasConnection into false.
             */
            override fun onLost(network: Network) {
                synchronized(validNetworks) {
                    availableNetworks.remove(network)
                    validNetworks.remove(network)
                    checkValidNetworks()
                }
            }
        }
    }

    internal fun checkValidNetworks() {
        synchronized(validNetworks) {
            Log.d(TAG, "checkValidNetworks(); connections = ${validNetworks.size}")
            // For example, two validated networks give true and none give false.
            _hasConnection.value = validNetworks.size > 0
        }
    }

    object DoesNetworkHaveInternet {
        /**
         * A network's socket factory binds the socket to that network; the connect waits at most
         * 1500 ms and use closes the socket. Any IOException, including a null socket or a
         * timeout, gives false.
         */
        fun execute(socketFactory: SocketFactory): Boolean {
            return try {
                val socket = socketFactory.createSocket() ?: throw IOException("Socket is null")
                socket.use { it.connect(InetSocketAddress("8.8.8.8", 53), 1500) }
                true
            } catch (e: IOException) {
                Log.e(TAG, "No internet connection", e)
                false
            }
        }
    }

    companion object {
        private const val TAG = "ConnectionManager"
    }
}
