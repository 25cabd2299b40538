package com.fenriro.sdk.core.effects

/**
 * Makes a new instance of an effect each time it is applied.
 */
interface EffectProvider<T> {
    fun provide(): T
}
