package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [CameraTimerAnimationProvider] in
 * [CameraFragment].
 */
internal class CameraFragmentTimerAnimationProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: Function0<ParametersHolder>?
) : Lambda<CameraTimerAnimationProvider>(0), Function0<CameraTimerAnimationProvider> {
    /**
     * Each call goes back to the root scope; a null qualifier selects the unqualified definition
     * and a null parameter factory passes none.
     */
    override fun invoke(): CameraTimerAnimationProvider =
        callbacks.getKoin().scopeRegistry.rootScope.get(CameraTimerAnimationProvider::class, qualifier, function)
}
