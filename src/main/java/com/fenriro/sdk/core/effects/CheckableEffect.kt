/*
 * An Effect together with its list states: checked, enabled, and uncheckable, which defaults to
 * false.
 */
package com.fenriro.sdk.core.effects

data class CheckableEffect(
    val effect: Effect,
    val checked: Boolean,
    val isEnabled: Boolean,
    val uncheckable: Boolean = false
)
