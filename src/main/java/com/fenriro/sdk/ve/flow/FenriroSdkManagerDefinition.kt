/*
 * Koin definition that obtains the CameraSdkManager through
 * FenriroCameraSdkManager.createInstance. It passes the application context taken from the
 * resolved Application, followed by four more dependencies. Each of those four is resolved by the
 * type its parameter position requires.
 */
package com.fenriro.sdk.ve.flow

import android.app.Application
import com.fenriro.android.sdk.camera.FenriroCameraSdkManager
import com.fenriro.android.sdk.camera.CameraSdkManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FenriroSdkManagerDefinition :
    Function2<Scope, DefinitionParameters, CameraSdkManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CameraSdkManager {
        return FenriroCameraSdkManager.createInstance(
            scope.get<Application>(null, null).applicationContext,
            scope.get(null, null),
            scope.get(null, null),
            scope.get(null, null),
            scope.get(null, null)
        )
    }
}
