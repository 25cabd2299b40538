/*
 * Koin definition that supplies EmptyUtilityManager as the IUtilityManager.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.EmptyUtilityManager
import com.fenriro.sdk.core.IUtilityManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides default KoinModule for [IUtilityManager].
 */
internal object UtilityManagerDefinition : Function2<Scope, DefinitionParameters, IUtilityManager> {

    /**
     * Scope and parameters are ignored, and each call returns a new instance.
     */
    override fun invoke(scope: Scope, holder: DefinitionParameters): IUtilityManager =
        EmptyUtilityManager()

}
