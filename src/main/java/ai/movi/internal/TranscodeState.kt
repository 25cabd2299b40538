package ai.movi.internal

/**
 * State of a transcoder as reported by the native transcoder; the value is the native code.
 */
enum class TranscodeState(val value: Int) {
    STOPPED(0),
    LOADING(1),
    TRANSCODING(2),
    DONE(3),
    ERROR(4),
    CANCELED(5);

    companion object {
        /** Unknown codes read as STOPPED. */
        fun fromValue(value: Int): TranscodeState = values().firstOrNull { it.value == value } ?: STOPPED
    }
}
