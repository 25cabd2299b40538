package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.ui.interaction.Background
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams

/** The looks (background, text colours) an interaction of a type can take. */
interface InteractionOnVideoAppearanceParamsProvider {
    fun provide(type: InteractionOnVideoType): List<InteractionOnVideoAppearanceParams>
}
