package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.effects.ArEffectInfo

/**
 * An effect with no actions of its own.
 */
class DefaultActionDataProvider(override val effectInfo: ArEffectInfo) : EffectPlayerActionDataProvider()
