/*
 * Koin definition returning a new GLHardwareClassProvider for HardwareClassProvider requests; the
 * media resolution provider and compatibility detector definitions both resolve this type.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.GLHardwareClassProvider
import com.fenriro.sdk.core.HardwareClassProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HardwareClassProviderDefinition : Function2<Scope, DefinitionParameters, HardwareClassProvider> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): HardwareClassProvider = GLHardwareClassProvider()
}
