/*
 * Koin definition binding StorageProviderFactory to VeSdkStorageProviderFactory, built from the
 * Koin Android context and a UriHelper from scope.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.core.data.VeSdkStorageProviderFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StorageProviderFactoryDefinition : Function2<Scope, DefinitionParameters, StorageProviderFactory> {
  /**
   * Resolution needs androidContext set at Koin start-up and a UriHelper definition; the session
   * params and object-to-file definitions both depend on this result.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): StorageProviderFactory = VeSdkStorageProviderFactory(
    scope.androidContext(),
    scope.get<UriHelper>()
)
}
