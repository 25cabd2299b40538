/*
 * Koin definition producing default VideoDrawParams that fit the video over a black background and
 * use a full-frame normalized crop rectangle.
 */
package com.fenriro.sdk.ve.di

import android.graphics.RectF
import com.fenriro.sdk.ve.player.VideoBackgroundType
import com.fenriro.sdk.ve.player.VideoDrawParams
import com.fenriro.sdk.ve.player.VideoScaleType
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoDrawParamsDefinition : Function2<Scope, DefinitionParameters, VideoDrawParams> {
  /**
   * RectF(0, 0, 1, 1) gives left 0, top 0, right 1, bottom 1, so the crop rectangle spans the
   * whole unit square in normalized coordinates.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): VideoDrawParams = VideoDrawParams(
    scaleType = VideoScaleType.Fit(VideoBackgroundType.Black),
    normalizedCropRect = RectF(
        0f,
        0f,
        1f,
        1f))
}
