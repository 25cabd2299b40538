/*
 * Creates the action data provider for an effect, which may be null, and tells whether an effect
 * is available.
 */
package com.fenriro.sdk.core.domain

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.ArEffectInfo

interface EffectPlayerActionDataManager {
    fun createProvider(arEffectInfo: ArEffectInfo): EffectPlayerActionDataProvider?
    fun isEffectAvailable(effect: ArEffect): Boolean
}
