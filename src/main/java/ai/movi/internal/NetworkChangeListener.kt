package ai.movi.internal

/** Told of every connectivity broadcast with the current network type. */
internal interface NetworkChangeListener {
    fun onNetworkChange(moviNetworkType: MoviNetworkType)
}
