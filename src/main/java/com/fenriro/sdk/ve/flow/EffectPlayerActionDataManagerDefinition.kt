/*
 * Koin definition that builds the FenriroEffectPlayerActionDataManager from the Context, the
 * FileCacheManager and the effects storage directory owned by ArEffectsResourceManager.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import com.fenriro.sdk.arcloud.manager.ArEffectsResourceManager
import com.fenriro.sdk.core.domain.EffectPlayerActionDataManager
import com.fenriro.sdk.core.domain.FileCacheManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EffectPlayerActionDataManagerDefinition :
    Function2<Scope, DefinitionParameters, EffectPlayerActionDataManager> {

    /**
     * Only the directory's path value is passed, and it is read when this definition runs, not on
     * later use by the manager.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EffectPlayerActionDataManager =
        FenriroEffectPlayerActionDataManager(
            context = scope.get<Context>(),
            storageEffectsDir = scope.get<ArEffectsResourceManager>().storageEffectsDir.path,
            cacheManager = scope.get<FileCacheManager>()
        )
}
