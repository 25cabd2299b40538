/*
 * Koin definition lambda that builds a WavRepeatedAudioMaker and exposes it as the
 * RepeatedAudioMaker.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.ve.domain.RepeatedAudioMaker
import com.fenriro.sdk.veui.domain.WavRepeatedAudioMaker
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * androidContext() only resolves if the Koin application was started with an Android context
 * registered.
 */
internal val AbstractEditorModuleRepeatedAudioMaker =
    { scope: Scope, _: DefinitionParameters ->
        WavRepeatedAudioMaker(
            context = scope.androidContext()
        ) as RepeatedAudioMaker
    }
