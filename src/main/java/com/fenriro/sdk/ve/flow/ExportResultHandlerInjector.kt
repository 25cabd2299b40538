/*
 * Looks up an ExportResultHandler in the Koin container reached through the given callbacks on
 * each invocation, not at construction.
 */
package com.fenriro.sdk.ve.flow

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Used for extracting [ExportResultHandler] from Koin scope at runtime
 *
 */
class ExportResultHandlerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {
    /**
     * The nullable qualifier and parameters are passed unchanged to Koin's lookup.
     */
    override fun invoke() = callbacks
        .getKoin()
        
        .get<ExportResultHandler>(clazz = ExportResultHandler::class, qualifier, parameters)
}
