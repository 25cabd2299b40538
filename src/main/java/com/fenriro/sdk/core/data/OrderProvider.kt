package com.fenriro.sdk.core.data

/**
 * The names in the order a list of effects is shown; names not listed follow.
 */
interface OrderProvider {
    fun provide(): List<String>
}
