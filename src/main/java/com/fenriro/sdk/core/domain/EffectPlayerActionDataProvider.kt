/*
 * Base for effect providers that turn events (action, activation, recording start and stop) into
 * lists of effect player calls. Every hook defaults to an empty list, so subclasses override only
 * the events they handle.
 */
package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.EffectPlayerActionData
import com.fenriro.sdk.core.effects.ArEffectInfo

abstract class EffectPlayerActionDataProvider {

    abstract val effectInfo: ArEffectInfo

    open fun doAction(params: ArEffectActionParams = ArEffectActionParams.Empty): List<EffectPlayerActionData> = emptyList()
    open fun doOnActivate(params: ArEffectActionParams = ArEffectActionParams.Empty): List<EffectPlayerActionData> = emptyList()
    open fun doOnStartRecording(params: ArEffectActionParams = ArEffectActionParams.Empty): List<EffectPlayerActionData> = emptyList()
    open fun doOnStopRecording(params: ArEffectActionParams = ArEffectActionParams.Empty): List<EffectPlayerActionData> = emptyList()
}
