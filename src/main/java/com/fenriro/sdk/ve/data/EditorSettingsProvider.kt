/*
 * Keeps the selected codec configuration in shared preferences, stored by enum name, and falls
 * back to the default config when nothing is stored. Construction copies the stored value into the
 * global CodecConfiguration.configuration, and isEncoderFallback reads that global value rather
 * than the preference.
 */
package com.fenriro.sdk.ve.data

import android.content.SharedPreferences
import com.fenriro.sdk.core.data.SettingsProvider
import com.fenriro.sdk.core.ext.get
import com.fenriro.sdk.core.ext.put
import com.fenriro.sdk.core.media.CodecConfiguration

class EditorSettingsProvider(
    private val sharedPrefs: SharedPreferences,
    private val defaultCodecConfig: CodecConfiguration
) : SettingsProvider {

    init {
        CodecConfiguration.configuration = codecConfiguration
    }

    override var codecConfiguration: CodecConfiguration
        get() {
            val name = sharedPrefs.get<String>(
                KEY_CODEC_CONFIG, defaultCodecConfig.name
            )
            // valueOf throws IllegalArgumentException if the stored name matches no constant.
            return CodecConfiguration.valueOf(name)
        }
        set(value) {
            sharedPrefs.put(KEY_CODEC_CONFIG, value.name)
        }

    override val isEncoderFallback: Boolean
        get() = CodecConfiguration.configuration != CodecConfiguration.HEVC

    companion object {
        const val KEY_CODEC_CONFIG = "KEY_CODEC_CONFIG"
    }
}
