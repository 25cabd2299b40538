/*
 * Pairs a value with a checked flag that is false unless given.
 */
package com.fenriro.sdk.core.data

data class CheckableData<T>(
    val data: T,
    val checked: Boolean = false
)
