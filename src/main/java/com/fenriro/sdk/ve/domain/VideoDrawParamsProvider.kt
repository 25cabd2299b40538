/*
 * Exposes a VideoDrawParams value; MediaDataProvider inherits this contract.
 */
package com.fenriro.sdk.ve.domain

import com.fenriro.sdk.ve.player.VideoDrawParams

interface VideoDrawParamsProvider {
    val drawParams: VideoDrawParams
}
