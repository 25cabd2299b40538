/*
 * Supplies the CameraExposureAnimationProvider from Koin when invoked, using the
 * ComponentCallbacks to reach the container and forwarding the optional qualifier and parameter
 * supplier unchanged.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [CameraExposureAnimationProvider] in
 * [CameraFragment].
 */
internal class CameraFragmentExposureAnimationProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> CameraExposureAnimationProvider {
    /**
     * The lookup happens on every invoke rather than once at construction, so the Koin definition
     * decides whether callers share one provider instance.
     */
    override fun invoke(): CameraExposureAnimationProvider =
        callbacks.getKoin().get(CameraExposureAnimationProvider::class, qualifier, function)
}
