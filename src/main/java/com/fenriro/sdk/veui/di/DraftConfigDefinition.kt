/*
 * Koin definition that fixes the draft behaviour to DraftConfig.ENABLED_ASK_TO_SAVE, whatever the
 * scope and parameters are.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.domain.DraftConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftConfigDefinition : Function2<Scope, DefinitionParameters, DraftConfig> {

    override fun invoke(scope: Scope, params: DefinitionParameters): DraftConfig {
        return DraftConfig.ENABLED_ASK_TO_SAVE
    }

}
