/*
 * Wraps FenriroEffectPlayerModuleConfig in a Koin module that is neither created at start nor
 * marked as overriding.
 */
package com.fenriro.sdk.effectplayer.adapter

import org.koin.core.module.Module
import org.koin.dsl.module

class FenriroEffectPlayerKoinModule {
    val module: Module = module(
        createdAtStart = false,
        override = false,
        moduleDeclaration = FenriroEffectPlayerModuleConfig
    )
}
