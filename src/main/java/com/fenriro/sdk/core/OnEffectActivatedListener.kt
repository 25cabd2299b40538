/*
 * A single-method interface, so a lambda can receive the activated effect's path.
 */
package com.fenriro.sdk.core

fun interface OnEffectActivatedListener {
    fun onEffectActivated(effectPath: String)
}
