/*
 * Implements IUtilityManager with initialize and release that do nothing.
 */
package com.fenriro.sdk.core

internal class EmptyUtilityManager : IUtilityManager {
    override fun initialize() {
    }

    override fun release() {
    }
}
