/*
 * Supplies an ImageLoader from Koin on demand, reaching the container through ComponentCallbacks
 * and forwarding the optional qualifier and parameter supplier.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.ImageLoader
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [ImageLoader] in [CameraFragment].
 */
internal class CameraFragmentImageLoaderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> ImageLoader {
    /**
     * The lookup runs on each invoke, so the Koin definition decides whether repeated calls share
     * one loader.
     */
    override fun invoke(): ImageLoader =
        callbacks.getKoin().get(ImageLoader::class, qualifier, function)
}
