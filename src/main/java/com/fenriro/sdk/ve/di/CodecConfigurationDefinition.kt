/*
 * Koin definition that answers every CodecConfiguration request with the fixed HEVC value and
 * reads neither the scope nor the lookup parameters.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.media.CodecConfiguration
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CodecConfigurationDefinition : Function2<Scope, DefinitionParameters, CodecConfiguration> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CodecConfiguration = CodecConfiguration.HEVC
}
