/*
 * Reports the device's HardwareClass; GLMediaResolutionProvider sizes video frames by it.
 */
package com.fenriro.sdk.core

interface HardwareClassProvider {
    fun provideHardwareClass(): HardwareClass
}
