package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.ImageLoader
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [ImageLoader] in [CameraFragment].
 */
internal class CameraFragmentImageLoaderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: Function0<ParametersHolder>?
) : Lambda<ImageLoader>(0), Function0<ImageLoader> {
    /**
     * Resolved from the root scope only when invoked; nothing is looked up at construction, so
     * Koin must be started before the first call.
     */
    override fun invoke(): ImageLoader =
        callbacks.getKoin().scopeRegistry.rootScope.get(ImageLoader::class, qualifier, function)
}
