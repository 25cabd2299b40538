/*
 * Pairs a method name with its parameters, given as one string.
 */
package com.fenriro.sdk.core

data class EffectPlayerActionData(
    val methodName: String,
    val params: String
)
