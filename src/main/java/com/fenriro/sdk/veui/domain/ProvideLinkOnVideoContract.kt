/*
 * Passes the caller's Intent through unchanged to launch the link screen, then reads a LinkOnVideo
 * from one parcelable extra, or null.
 */
package com.fenriro.sdk.veui.domain

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

/**
 * Incoming intent must have [EXTRA_RESULT_LINK_ON_VIDEO] parcelable with [LinkOnVideo]
 */
class ProvideLinkOnVideoContract : ActivityResultContract<Intent, LinkOnVideo?>() {
    override fun createIntent(context: Context, input: Intent?): Intent {
        // A null input throws IllegalStateException, as no default intent exists.
        return input
            ?: throw IllegalStateException("Can not create Intent to provide link on video")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): LinkOnVideo? {
        return if (resultCode == Activity.RESULT_OK) {
            // A missing extra, or one of another type, gives null through the safe cast.
            intent?.getParcelableExtra(EXTRA_RESULT_LINK_ON_VIDEO) as? LinkOnVideo
        } else {
            null
        }
    }

    companion object {
        const val EXTRA_RESULT_LINK_ON_VIDEO = "EXTRA_RESULT_LINK_ON_VIDEO"
    }
}
