/*
 * Fills a Koin module with two singletons, the AR effect player provider and the utility manager.
 * Each is built by its factory object and may override an earlier definition of the same type.
 */
package com.fenriro.sdk.effectplayer.adapter

import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.IUtilityManager
import org.koin.core.module.Module

internal object FenriroEffectPlayerModuleConfig : (Module) -> Unit {
    override fun invoke(module: Module) {
        with(module) {

            single<AREffectPlayerProvider>(
                qualifier = null,
                override = true,
                definition = FenriroEffectPlayerManagerFactory
            )

            single<IUtilityManager>(
                qualifier = null,
                override = true,
                definition = FenriroUtilityManagerFactory
            )
        }
    }
}
