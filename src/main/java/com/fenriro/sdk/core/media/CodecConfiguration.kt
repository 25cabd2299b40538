package com.fenriro.sdk.core.media

/**
 * Holds a process-wide codec configuration that starts at HEVC and can step down to AVC_PROFILES;
 * each value lists the codec types it allows.
 */
enum class CodecConfiguration {
    HEVC,
    AVC_PROFILES,
    BASELINE;

    val availableTypes: Array<CodecType>
        get() = when (this) {
            HEVC -> CodecType.values()
            AVC_PROFILES -> CodecType.values().toList().minus(CodecType.H265_MAIN).toTypedArray()
            BASELINE -> arrayOf(CodecType.H264_BASELINE_FALLBACK)
        }

    companion object {
        @JvmStatic
        var configuration = HEVC

        @JvmStatic
        fun switchToFallback() = when (configuration) {
            HEVC -> {
                configuration = AVC_PROFILES
                true
            }
            else -> false
        }
    }
}
