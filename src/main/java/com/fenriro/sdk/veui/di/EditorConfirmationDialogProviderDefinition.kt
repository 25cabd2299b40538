/*
 * Koin definition that binds ConfirmationDialogProvider to an EditorConfirmationDialogProvider.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.alert.EditorConfirmationDialogProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditorConfirmationDialogProviderDefinition :
    Function2<Scope, DefinitionParameters, ConfirmationDialogProvider> {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): ConfirmationDialogProvider {
        // The Context is taken from the same scope, so a Context definition must exist for this
        // binding to resolve.
        return EditorConfirmationDialogProvider(
            context = scope.get<Context>()
        )
    }
}
