/*
 * Supplies the CameraRecordingAnimationProvider from Koin when invoked, using the
 * ComponentCallbacks to reach the container and forwarding the optional qualifier and parameter
 * supplier unchanged.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [CameraRecordingAnimationProvider] in
 * [CameraFragment].
 */
internal class CameraFragmentRecordingAnimationProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> CameraRecordingAnimationProvider {
    /**
     * The lookup happens on every invoke rather than at construction, so the Koin definition
     * decides whether callers share one provider instance.
     */
    override fun invoke(): CameraRecordingAnimationProvider = callbacks.getKoin()
        .get(CameraRecordingAnimationProvider::class, qualifier, function)
}
