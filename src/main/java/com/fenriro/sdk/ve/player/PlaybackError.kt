/*
 * Models playback failures as a sealed hierarchy: five video cases that each carry a code name and
 * an optional message, and one effects case that carries only a message.
 */
package com.fenriro.sdk.ve.player

sealed class PlaybackError {
    abstract val msg: String?

    sealed class Video : PlaybackError() {
        abstract val codeName: String

        data class Source(
            override val codeName: String,
            override val msg: String?
        ) : Video()

        data class Remote(
            override val codeName: String,
            override val msg: String?
        ) : Video()

        data class Renderer(
            override val codeName: String,
            override val msg: String?
        ) : Video()

        data class Unexpected(
            override val codeName: String,
            override val msg: String?
        ) : Video()

        data class Other(
            override val codeName: String,
            override val msg: String?
        ) : Video()
    }

    /**
     * Effect failures have no code name, so only msg can be read here, and a when over
     * PlaybackError covers every case with no else branch.
     */
    data class Effects(override val msg: String?) : PlaybackError()
}
