/*
 * Supplies the CameraTimerAnimationProvider from Koin when invoked, using the ComponentCallbacks
 * to reach the container and forwarding the optional qualifier and parameter supplier unchanged.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [CameraTimerAnimationProvider] in
 * [CameraFragment].
 */
internal class CameraFragmentTimerAnimationProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> CameraTimerAnimationProvider {
    /**
     * The lookup runs on each invoke rather than at construction, so the Koin definition decides
     * whether callers share one provider.
     */
    override fun invoke(): CameraTimerAnimationProvider =
        callbacks.getKoin().get(CameraTimerAnimationProvider::class, qualifier, function)
}
