/*
 * Koin definition that provides ImageDataGalleryValidator behind the MediaDataGalleryValidator
 * interface, passing it one dependency resolved from the scope by type; the definition parameters
 * are not read.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.ve.media.ImageDataGalleryValidator

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ImageDataValidatorDefinition :
    Function2<Scope, DefinitionParameters, MediaDataGalleryValidator> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): MediaDataGalleryValidator {
        return ImageDataGalleryValidator(scope.get())
    }
}
