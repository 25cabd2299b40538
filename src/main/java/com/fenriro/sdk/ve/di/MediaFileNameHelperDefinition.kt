/*
 * Koin definition creating a MediaFileNameHelper with no arguments; neither the scope nor the
 * lookup parameters are read.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.media.MediaFileNameHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MediaFileNameHelperDefinition : Function2<Scope, DefinitionParameters, MediaFileNameHelper> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MediaFileNameHelper = MediaFileNameHelper()
}
