/*
 * Koin definition that builds a BitmapLoader from the Application resolved in the scope, passing
 * that application's asset manager and cache directory.
 */
package com.fenriro.sdk.ve.flow

import android.app.Application
import com.fenriro.sdk.core.data.BitmapLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BitmapLoaderDefinition : Function2<Scope, DefinitionParameters, BitmapLoader> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BitmapLoader {
        return scope.get<Application>(null, null).let {
            BitmapLoader(it.assets, it.cacheDir)
        }
    }
}
