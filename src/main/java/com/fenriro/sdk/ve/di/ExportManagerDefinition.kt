/*
 * Koin definition that builds an ExportManager by resolving its four collaborators from the same
 * scope each time it is invoked.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.data.SettingsProvider
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.processing.ExportManager
import com.fenriro.sdk.ve.processing.GifMaker
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExportManagerDefinition : Function2<Scope, DefinitionParameters, ExportManager> {
  /**
   * Argument order must match the ExportManager constructor, and each get throws at resolution
   * time if its type has no definition reachable from this scope.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ExportManager = ExportManager(
    scope.get<VideoDecoderFactory>(),
    scope.get<IMaskRendererFactory>(),
    scope.get<GifMaker>(),
    scope.get<SettingsProvider>()
)
}
