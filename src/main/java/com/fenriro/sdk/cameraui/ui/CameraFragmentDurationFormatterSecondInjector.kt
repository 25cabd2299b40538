/*
 * Supplies a DurationFormatter from Koin on demand, reaching the container through
 * ComponentCallbacks and passing along the optional qualifier and definition parameters.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.data.DurationFormatter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Reified type parameter injector for [DurationFormatter] in [CameraFragment].
 */
internal class CameraFragmentDurationFormatterSecondInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> DurationFormatter {
    /**
     * The body matches the first formatter injector, so any difference between the two comes only
     * from the qualifier and parameters each is built with.
     */
    override fun invoke(): DurationFormatter =
        callbacks.getKoin().get(DurationFormatter::class, qualifier, function)
}
