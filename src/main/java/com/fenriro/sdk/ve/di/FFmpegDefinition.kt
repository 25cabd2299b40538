/*
 * Koin definition creating FFmpeg from the Android context registered at Koin start-up;
 * GifMakerDefinition resolves this FFmpeg for its own constructor.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.ve.domain.FFmpeg
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FFmpegDefinition : Function2<Scope, DefinitionParameters, FFmpeg> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): FFmpeg = FFmpeg(scope.androidContext())
}
