package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.token.storage.license.EditorLicenseManager

internal class VideoEditorSizeResolver : MediaSizeResolver {

    /**
     * Provide information about possibility to use FHD.
     *
     * @return true if FHD is available, otherwise HD is available.
     */
    private val supportsFHD: Boolean
        get() = EditorLicenseManager.license.supportsFHD

    override fun resolve(resolution: VideoResolution.Exact): VideoResolution.Exact {
        // An expired token forces VGA360 whatever was requested, even a lower resolution.
        return if (EditorLicenseManager.isTokenExpired()) {
            VideoResolution.Exact.VGA360
        } else {
            // Without FHD, anything above HD is capped to HD. HD and below pass through unchanged.
            return if (!supportsFHD && resolution > VideoResolution.Exact.HD) {
                VideoResolution.Exact.HD
            } else {
                resolution
            }
        }
    }
}
