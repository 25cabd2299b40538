package com.fenriro.sdk.veui.ui.widget

import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InteractionRole
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.interaction.OnInteractionReadyListener

/**
 * Base callbacks which should be implemented each interaction component
 * to display data on top of video while editing
 */
internal interface InteractionOnVideoCallback {
    /**
     * The implementing view uses this to tell an author apart from a viewer of the interaction.
     */
    var userRole: InteractionRole
    var params: InteractionParams

    fun setOnInteractionReadyListener(listener: OnInteractionReadyListener)

    /**
     * Optional, because the default does nothing. Components without appearance settings need not
     * override it.
     */
    fun setAppearanceParams(params: InteractionOnVideoAppearanceParams) {}

    fun startEdit()

    fun finishEdit()

    /**
     * Validate current user input if any
     * @param doOnSuccess - called when validation was successful
     * @param doOnFailure - called when validation is failed
     */
    fun validate(doOnSuccess: () -> Unit, doOnFailure: (message: String?) -> Unit)
}
