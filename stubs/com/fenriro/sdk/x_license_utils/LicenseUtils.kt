// Stand-in for the licence analytics library (bnb_license_utils, not available): its native library never loads here, so the sender stays off.
package com.fenriro.sdk.x_license_utils

class LicenseManager private constructor(val token: String) {
    companion object {
        @JvmStatic
        fun create(token: String): LicenseManager = LicenseManager(token)
    }
}

object Informer {
    @JvmStatic
    fun sendEvent(manager: LicenseManager, key: String, value: String) = Unit
}
