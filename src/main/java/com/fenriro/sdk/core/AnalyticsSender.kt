/*
 * Passes one analytics value under a key to whatever sends it.
 */
package com.fenriro.sdk.core

interface AnalyticsSender {
    fun send(key: String, value: String)
}
