/*
 * Gives the same three looks for every interaction type, since the type argument is not used. Each
 * entry pairs a background, solid or gradient, with three colour resources in the order the
 * InteractionOnVideoAppearanceParams constructor takes them.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.InteractionOnVideoAppearanceParamsProvider
import com.fenriro.sdk.veui.ui.interaction.Background
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams

/** The text editor's colours as interaction backgrounds: white on colour, black on white. */
class DefaultInteractionOnVideoAppearanceParamsProvider : InteractionOnVideoAppearanceParamsProvider {
    /**
     * The order is white solid, then the blue-to-purple gradient, then black solid. A new list is
     * built on each call.
     */
    override fun provide(type: InteractionOnVideoType): List<InteractionOnVideoAppearanceParams> = listOf(
        InteractionOnVideoAppearanceParams(
            Background.Solid(R.color.text_on_video_white), R.color.text_on_video_gray,
            R.color.text_on_video_black, R.color.text_on_video_mainGray
        ),
        InteractionOnVideoAppearanceParams(
            Background.Gradient(R.color.text_on_video_blue, R.color.text_on_video_purple), R.color.text_on_video_mainGray,
            R.color.text_on_video_white, R.color.text_on_video_darkBlue
        ),
        InteractionOnVideoAppearanceParams(
            Background.Solid(R.color.text_on_video_black), R.color.text_on_video_gray,
            R.color.text_on_video_white, R.color.text_on_video_brown
        )
    )
}
