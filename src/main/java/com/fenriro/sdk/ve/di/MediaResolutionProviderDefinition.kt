/*
 * Koin definition binding MediaResolutionProvider to a GLMediaResolutionProvider built from the
 * HardwareClassProvider in scope, which HardwareClassProviderDefinition supplies as a
 * GLHardwareClassProvider; lookup parameters are ignored.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.GLMediaResolutionProvider
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MediaResolutionProviderDefinition : Function2<Scope, DefinitionParameters, MediaResolutionProvider> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MediaResolutionProvider = GLMediaResolutionProvider(scope.get<HardwareClassProvider>())
}
