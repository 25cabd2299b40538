package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.ActionHandler
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [ActionHandler] in [CameraFragment].
 */
internal class CameraFragmentActionHandlerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: Function0<ParametersHolder>?
) : Lambda<ActionHandler>(0), Function0<ActionHandler> {
    /**
     * Resolves from the Koin root scope on every call, so the definition decides whether the same
     * instance returns; a missing definition throws here.
     */
    override fun invoke(): ActionHandler =
        callbacks.getKoin().scopeRegistry.rootScope.get(ActionHandler::class, qualifier, function)
}
