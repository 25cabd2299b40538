/*
 * Defines four text-size tiers for interest labels and picks one for a given text. Each tier has a
 * maximum character count and dimension resources for its text size and padding.
 */
package com.fenriro.sdk.veui.ui.interaction

import androidx.annotation.DimenRes
import com.fenriro.sdk.veui.R

enum class InterestSize(
    val lengthBorder: Int,
    @DimenRes val textSizeResId: Int,
    @DimenRes val paddingResId: Int
) {
    SIZE1(
        lengthBorder = 16,
        textSizeResId = R.dimen.interaction_interest_text_size_1,
        paddingResId = R.dimen.interaction_interest_padding_1,
    ),
    SIZE2(
        lengthBorder = 22,
        textSizeResId = R.dimen.interaction_interest_text_size_2,
        paddingResId = R.dimen.interaction_interest_padding_2,
    ),
    SIZE3(
        lengthBorder = 30,
        textSizeResId = R.dimen.interaction_interest_text_size_3,
        paddingResId = R.dimen.interaction_interest_padding_3,
    ),
    SIZE4(
        lengthBorder = 40,
        textSizeResId = R.dimen.interaction_interest_text_size_4,
        paddingResId = R.dimen.interaction_interest_padding_4,
    )

    ;

    companion object {
        /**
         * Thresholds are checked in ascending order, so the first tier whose border is at least
         * the text length wins. For example, a 20-character text skips SIZE1 (16) and gets SIZE2
         * (22). Null, empty and over-40-character texts all end up as SIZE1.
         */
        fun findBestSize(text: CharSequence?): InterestSize {
            return when {
                text == null -> null
                text.length <= SIZE1.lengthBorder -> SIZE1
                text.length <= SIZE2.lengthBorder -> SIZE2
                text.length <= SIZE3.lengthBorder -> SIZE3
                text.length <= SIZE4.lengthBorder -> SIZE4
                else -> SIZE1
            } ?: SIZE1
        }
    }
}
