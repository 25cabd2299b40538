/*
 * Koin definition binding SessionParamsProvider to VeSdkSessionsParamsProvider over the
 * StorageProviderFactory from scope, the type StorageProviderFactoryDefinition builds and
 * ObjectToFileManagerDefinition also resolves.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.ve.data.VeSdkSessionsParamsProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SessionParamsProviderDefinition : Function2<Scope, DefinitionParameters, SessionParamsProvider> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): SessionParamsProvider = VeSdkSessionsParamsProvider(scope.get<StorageProviderFactory>())
}
