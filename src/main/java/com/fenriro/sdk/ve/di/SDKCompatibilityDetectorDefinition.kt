/*
 * Koin definition binding SDKCompatibilityDetector to SDKCompatibilityDetectorImpl, fed the
 * HardwareClassProvider from scope, the same type MediaResolutionProviderDefinition resolves;
 * lookup parameters are ignored.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.SDKCompatibilityDetectorImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SDKCompatibilityDetectorDefinition : Function2<Scope, DefinitionParameters, SDKCompatibilityDetector> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): SDKCompatibilityDetector = SDKCompatibilityDetectorImpl(scope.get<HardwareClassProvider>())
}
