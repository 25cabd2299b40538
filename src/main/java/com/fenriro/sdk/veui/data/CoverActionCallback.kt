/*
 * Receives either a chosen cover uri to go on with or a cancel.
 */
package com.fenriro.sdk.veui.data

import android.net.Uri

interface CoverActionCallback {
    fun onCoverNext(coverUri: Uri)
    fun onCoverCancel()
}
