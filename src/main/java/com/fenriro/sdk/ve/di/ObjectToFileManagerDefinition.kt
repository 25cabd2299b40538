/*
 * Koin definition building an ObjectToFileManager from the StorageProviderFactory and an
 * ImageLoader resolved from scope.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.ve.data.ObjectToFileManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ObjectToFileManagerDefinition : Function2<Scope, DefinitionParameters, ObjectToFileManager> {
  /**
   * The ImageLoader lookup is handed the Android context as its single definition parameter, so
   * that definition must accept one; this call's own parameters are not forwarded.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ObjectToFileManager = ObjectToFileManager(
    scope.get<StorageProviderFactory>(),
    scope.get<ImageLoader>(parameters = ({ DefinitionParameters(listOf(scope.androidContext())) }))
)
}
