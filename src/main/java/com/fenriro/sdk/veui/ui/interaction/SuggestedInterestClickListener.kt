/*
 * Reacts to a chosen suggested interest by setting the fragment callback's params to an Interest
 * wrapping it, replacing any params set before.
 */
package com.fenriro.sdk.veui.ui.interaction

import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InterestData

internal class SuggestedInterestClickListener(
    private val fragment: InteractionOnVideoFragment
) : (InterestData) -> Unit {
    override fun invoke(interest: InterestData) {
        fragment.interactionOnVideoCallback.params = InteractionParams.Interest(interest)
    }
}
