/*
 * Hands the deletion of a recording URI to the session helper.
 */
package com.fenriro.sdk.cameraui.ui

import android.net.Uri

internal fun CameraViewModel.deleteRecording(uri: Uri) {
    cameraSessionHelper.deleteRecording(uri)
}
