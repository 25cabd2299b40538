/*
 * Resolves an ActionHandler from the Koin container reached through the given ComponentCallbacks,
 * and forwards the optional qualifier and parameter supplier on each call.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.ActionHandler
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [ActionHandler] in [CameraFragment].
 */
internal class CameraFragmentActionHandlerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> ActionHandler {
    /**
     * Every invoke repeats the lookup, and the Koin definition decides whether the same instance
     * comes back.
     */
    override fun invoke(): ActionHandler =
        callbacks.getKoin().get(ActionHandler::class, qualifier, function)
}
