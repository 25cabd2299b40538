/*
 * Fetches an ImageLoader from the Koin container reached through the given callbacks on each
 * invocation, holding no instance itself.
 */
package com.fenriro.sdk.ve.flow

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.ImageLoader
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Used for extracting [ImageLoader] from Koin scope at runtime
 *
 */
class ImageLoaderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {
    /**
     * The result is typed Any to fit the () -> Any contract.
     */
    override fun invoke(): Any = callbacks
        .getKoin()
        
        .get<ImageLoader>(clazz = ImageLoader::class, qualifier, parameters)
}
