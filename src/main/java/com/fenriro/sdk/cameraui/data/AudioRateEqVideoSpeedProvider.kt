/*
 * Exposes one mutable flag that implementers both store and read.
 */
package com.fenriro.sdk.cameraui.data

interface AudioRateEqVideoSpeedProvider {
    var isEnable: Boolean
}
