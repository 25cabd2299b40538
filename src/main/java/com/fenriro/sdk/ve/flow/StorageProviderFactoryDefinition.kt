/*
 * Exposes the scope's DraftManager as the StorageProviderFactory instead of building a separate
 * object.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.StorageProviderFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides default KoinModule for [StorageProviderFactory].
 */
internal object StorageProviderFactoryDefinition :
    Function2<Scope, DefinitionParameters, StorageProviderFactory> {

    override fun invoke(scope: Scope, holder: DefinitionParameters): StorageProviderFactory {
        // This compiles only because DraftManager is a StorageProviderFactory, so callers of
        // either type receive whatever instance the scope holds.
        return scope.get<DraftManager>()
    }

}
