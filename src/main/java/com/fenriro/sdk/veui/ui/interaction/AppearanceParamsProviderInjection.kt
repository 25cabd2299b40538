/*
 * Resolves an InteractionOnVideoAppearanceParamsProvider from the Koin container reached through
 * the given component callbacks, wrapped as a no-argument function so it can be passed where a
 * provider lambda is expected. Each invoke makes a fresh lookup with the stored qualifier and
 * parameter supplier.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.content.ComponentCallbacks
import com.fenriro.sdk.veui.ui.InteractionOnVideoAppearanceParamsProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.component.KoinApiExtension::class)
internal class AppearanceParamsProviderInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> InteractionOnVideoAppearanceParamsProvider {
    override fun invoke(): InteractionOnVideoAppearanceParamsProvider {
        return callbacks.getKoin().get(
            InteractionOnVideoAppearanceParamsProvider::class,
            qualifier,
            parameters
        )
    }
}
