/*
 * Koin definition that creates a FileCacheManager, filling its three constructor arguments by
 * inferred type from the scope, each unqualified and without parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.domain.FileCacheManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CacheManagerDefinition : Function2<Scope, DefinitionParameters, FileCacheManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FileCacheManager {
        return FileCacheManager(scope.get(null, null), scope.get(null, null), scope.get(null, null))
    }
}
