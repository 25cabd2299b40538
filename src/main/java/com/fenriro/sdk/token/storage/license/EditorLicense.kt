package com.fenriro.sdk.token.storage.license

import java.util.Date

/**
 * Info about the SDK license
 */
data class EditorLicense(
    /**
     * License client ID
     */
    val clientId: String,
    val clientType: ClientType,
    /**
     * This flag tells if the Analytics Service is permitted
     * to be used with current license
     */
    val collectAnalytics: Boolean,
    /**
     * Time bomb information
     */
    val timeBombInfo: TimeBombInfo?,
    /**
     * This flag tells if the face tracking engine is permitted
     * to be used with current license
     */
    val supportsFaceAR: Boolean,
    /**
     * Limitation on maximum faces for face tracking engine.
     */
    val maxFaces: Int,
    /**
     * Contains ids for post-processing effects available for current license
     */
    val postProcessingEffects: Set<Long>,

    /**
     * Link to AR cloud
     */
    val arCloudUrl: String?,
    /**
     * This flag tells if the PIP is permitted
     * to be used with current license
     */
    val supportsPip: Boolean,

    /**
     * This flag tells if the SDK may be launched on current platform
     */
    val isPlatformSupported: Boolean,

    /**
     * GIPHY API key for current license
     */
    val giphyApiKey: String,

    /**
     * This flag tells if exporting and playback FHD videos with specified license is permitted
     */
    val supportsFHD: Boolean,

    /**
     * This flag tells if Background segmentation is available for license
     */
    val supportsBgSeparation: Boolean,

    /**
     * This flag tells if Audio Browser available for license
     */
    val supportsAudioBrowser: Boolean,
) {

    /**
     * Type of the client related with current SDK license
     */
    enum class ClientType {
        /**
         * Trial Client
         */
        TRIAL,

        /**
         * Commercial Client
         */
        COMMERCIAL,

        /**
         * Enterprise Client
         */
        ENTERPRISE
    }

    /**
     * Time bomb information.
     * May be null. Then there is no time bomb restrictions.
     * Otherwise SDK may be launched only during this period.
     */
    data class TimeBombInfo(val begin: Date, val end: Date)

}
