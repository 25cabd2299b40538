/*
 * Koin definition wrapping the FFmpeg resolved from scope in a GifMaker, which
 * ExportManagerDefinition in turn resolves as one of its dependencies.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.ve.domain.FFmpeg
import com.fenriro.sdk.ve.processing.GifMaker
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GifMakerDefinition : Function2<Scope, DefinitionParameters, GifMaker> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GifMaker = GifMaker(scope.get<FFmpeg>())
}
