/*
 * Koin definition that returns the fixed asset file name "videoeditor.json" as a String and
 * ignores its inputs.
 */
package com.fenriro.sdk.veui.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VideoEditorFileNameDefinition: Function2<Scope, DefinitionParameters, String> {

    override fun invoke(scope: Scope, params: DefinitionParameters): String {
        return "videoeditor.json"
    }

}
