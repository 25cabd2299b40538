/*
 * Sends analytics key-value pairs through a native informer, but only if the native license
 * library loaded. The library is loaded once in init, and a failure is logged and turns every send
 * into a no-op. The license manager is built from the token on the first send after a successful
 * load.
 */
package com.fenriro.sdk.ve.flow.analytics

import android.util.Log
import com.fenriro.sdk.core.AnalyticsSender
import com.fenriro.sdk.x_license_utils.Informer
import com.fenriro.sdk.x_license_utils.LicenseManager
import kotlin.LazyThreadSafetyMode

/** Analytics sender which is used for sending analytics events to Fenriro */
internal class FenriroAnalyticsSender(token: String) : AnalyticsSender {

    private val isInitialized: Boolean

    /**
     * Lazy creation means that no license manager is ever built when the library fails to load.
     */
    private val analyticsLicenseManager: LicenseManager by lazy(LazyThreadSafetyMode.NONE) {
        LicenseManager.create(token)
    }

    init {
        isInitialized = try {
            System.loadLibrary("bnb_license_utils")
            true
        } catch (e: UnsatisfiedLinkError) {
            Log.e(TAG, "Cannot find bnb_license_utils lib", e)
            false
        }
    }

    override fun send(key: String, value: String) {
        if (isInitialized) {
            Informer.sendEvent(analyticsLicenseManager, key, value)
        }
    }

    companion object {
        private const val TAG = "FenriroAnalyticsSender"
    }
}
