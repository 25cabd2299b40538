/*
 * Builds effect identifiers as "key:name" strings, so prepareMaskEffect("Blur") returns
 * "mask:Blur". The prefixes come from Keys, and this object has no builder for the music or
 * effects keys.
 */
package com.fenriro.sdk.core.data

/**
 * Effects serialization format:
 *
 * Prefix + Effect Name
 * mask: + LizaTheFox
 * color: + Yesterday
 */
object Serialization {

    object Keys {
        const val KEY_MASK = "mask"
        const val KEY_COLOR = "color"
        const val KEY_TEXT = "text"
        const val KEY_STICKER = "sticker"
        const val KEY_FX = "fx"
        const val KEY_MUSIC_EFFECTS = "music"
        const val KEY_EFFECTS = "effects"
        const val KEY_TIME = "time"
    }

    fun prepareMaskEffect(name: String) = "${Keys.KEY_MASK}:$name"

    fun prepareLutEffect(name: String) = "${Keys.KEY_COLOR}:$name"

    fun prepareTextEffect(name: String) = "${Keys.KEY_TEXT}:$name"

    fun prepareStickerEffect(name: String) = "${Keys.KEY_STICKER}:$name"

    fun prepareTimeEffect(name: String) = "${Keys.KEY_TIME}:$name"

    fun prepareFxEffect(name: String) = "${Keys.KEY_FX}:$name"
}
