/*
 * Lists the color resources offered for text on video and pairs each color with a companion color.
 * The foreground pair is always TRANSPARENT. The background pair is a contrasting color, so filled
 * text stays readable.
 */
package com.fenriro.sdk.veui.domain.textonvideo

import androidx.annotation.ColorRes

import com.fenriro.sdk.veui.R

internal enum class TextOnVideoColor(@ColorRes val colorRes: Int) {
    WHITE(R.color.text_on_video_white),
    BLACK(R.color.text_on_video_black),
    YELLOW(R.color.text_on_video_yellow),
    RED(R.color.text_on_video_red),
    BLUE(R.color.text_on_video_blue),
    GREEN_NEON(R.color.text_on_video_greenNeon),
    DARK_BLUE(R.color.text_on_video_darkBlue),
    PURPLE(R.color.text_on_video_purple),
    MINT_GREEN(R.color.text_on_video_mintGreen),
    BROWN(R.color.text_on_video_brown),
    MAIN_GRAY(R.color.text_on_video_mainGray),
    GRAY(R.color.text_on_video_gray),
    /**
     * TRANSPARENT is only a pairing target; it is left out of availableColors and has no entry in
     * either pair map.
     */
    TRANSPARENT(R.color.text_on_video_transparent);

    companion object {
        val DEFAULT_FOREGROUND = WHITE

        /**
         * Picker order starts with WHITE through DEFAULT_FOREGROUND and holds 12 colors.
         */
        val availableColors: Array<TextOnVideoColor> = arrayOf(
            DEFAULT_FOREGROUND,
            BLACK,
            YELLOW,
            RED,
            BLUE,
            GREEN_NEON,
            DARK_BLUE,
            PURPLE,
            MINT_GREEN,
            BROWN,
            MAIN_GRAY,
            GRAY
        )

        /**
         * Searches every value, TRANSPARENT included, and falls back to defaultColor when no
         * resource matches, for example when a stored id is unknown.
         */
        fun findByColor(
            @ColorRes colorRes: Int,
            defaultColor: TextOnVideoColor
        ) =
            values().find { it.colorRes == colorRes } ?: defaultColor

        private val foregroundColorPairs = mapOf(
            DEFAULT_FOREGROUND to TRANSPARENT,
            BLACK to TRANSPARENT,
            YELLOW to TRANSPARENT,
            RED to TRANSPARENT,
            BLUE to TRANSPARENT,
            GREEN_NEON to TRANSPARENT,
            DARK_BLUE to TRANSPARENT,
            PURPLE to TRANSPARENT,
            MINT_GREEN to TRANSPARENT,
            BROWN to TRANSPARENT,
            MAIN_GRAY to TRANSPARENT,
            GRAY to TRANSPARENT
        )

        private val backgroundColorPairs = mapOf(
            DEFAULT_FOREGROUND to BLACK,
            BLACK to DEFAULT_FOREGROUND,
            YELLOW to BLACK,
            RED to DEFAULT_FOREGROUND,
            BLUE to DEFAULT_FOREGROUND,
            GREEN_NEON to DEFAULT_FOREGROUND,
            DARK_BLUE to DEFAULT_FOREGROUND,
            PURPLE to DEFAULT_FOREGROUND,
            MINT_GREEN to DEFAULT_FOREGROUND,
            BROWN to DEFAULT_FOREGROUND,
            MAIN_GRAY to DEFAULT_FOREGROUND,
            GRAY to BLACK
        )
    }

    /**
     * Uses getValue, so calling this on TRANSPARENT throws NoSuchElementException, since
     * TRANSPARENT has no key in either map. For example, YELLOW gives TRANSPARENT for true and
     * BLACK for false.
     */
    fun getPairColor(isForForeground: Boolean) =
        if (isForForeground) {
            foregroundColorPairs.getValue(this)
        } else {
            backgroundColorPairs.getValue(this)
        }
}
