/*
 * Chooses the utility manager for Koin. When hardware and license both allow face AR, it builds
 * one through FenriroClassFactory from the app Context and the named "fenriroToken". Otherwise it
 * returns an EmptyUtilityManager.
 */
package com.fenriro.sdk.effectplayer.adapter

import android.content.Context
import com.fenriro.sdk.core.EmptyUtilityManager
import com.fenriro.sdk.core.HardwareClass
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.IUtilityManager
import com.fenriro.sdk.core.supportsFaceAR
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object FenriroUtilityManagerFactory : Function2<Scope, DefinitionParameters, IUtilityManager> {

    /**
     * Uses the same gate as FenriroEffectPlayerManagerFactory, so the two factories agree on
     * whether face AR is on.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IUtilityManager {
        val hardwareClass: HardwareClass =
            scope.get<HardwareClassProvider>().provideHardwareClass()
        val licenseSupportsFaceAR: Boolean = scope.get(qualifier = named(name = "licenseSupportsFaceAR"))
        return if (hardwareClass.supportsFaceAR && licenseSupportsFaceAR)
            // The Context and "fenriroToken" are resolved only on this branch, so setups without
            // face AR need neither definition.
            FenriroClassFactory.createUtilityManager(
                context = scope.get<Context>(),
                faceArToken = scope.get(qualifier = named(name = "fenriroToken")),
            )
        else
            EmptyUtilityManager()
    }
}
