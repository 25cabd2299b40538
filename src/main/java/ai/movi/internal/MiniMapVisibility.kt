package ai.movi.internal

/** Visibility of the player's mini map; the native player takes the ordinal. */
internal enum class MiniMapVisibility {
    AUTOMATIC,
    ALWAYS_SHOW,
    ALWAYS_HIDE
}
