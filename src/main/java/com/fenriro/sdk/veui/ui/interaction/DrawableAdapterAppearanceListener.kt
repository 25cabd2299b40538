/*
 * Passes each appearance-parameter update on to the fragment's interaction callback, which applies
 * it.
 */
package com.fenriro.sdk.veui.ui.interaction

internal class DrawableAdapterAppearanceListener(
    private val fragment: InteractionOnVideoFragment
) : (InteractionOnVideoAppearanceParams) -> Unit {
    override fun invoke(appearanceParams: InteractionOnVideoAppearanceParams) {
        fragment.interactionOnVideoCallback.setAppearanceParams(appearanceParams)
    }
}
