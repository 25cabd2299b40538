/*
 * Koin definition building an ImageSaverHelper on the ObjectToFileManager from scope, so resolving
 * it also pulls in the storage factory and image loader that manager needs.
 */
package com.fenriro.sdk.ve.di

import com.fenriro.sdk.ve.data.ImageSaverHelper
import com.fenriro.sdk.ve.data.ObjectToFileManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ImageSaverHelperDefinition : Function2<Scope, DefinitionParameters, ImageSaverHelper> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ImageSaverHelper = ImageSaverHelper(scope.get<ObjectToFileManager>())
}
