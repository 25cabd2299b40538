package com.fenriro.sdk.core.data

import com.fenriro.sdk.core.media.CodecConfiguration

/**
 * Provides access to specific configuration settings.
 */
interface SettingsProvider {

    /**
     * Flag to keep information was it fallback to the default encoder or not
     */
    val isEncoderFallback: Boolean
    /**
     * The application's configuration of software or hardware encoder.
     */
    var codecConfiguration: CodecConfiguration
}
