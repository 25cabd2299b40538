/*
 * Koin definition that binds the AudioPlayer abstraction to an ExoAudioPlayer implementation.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.ve.data.ExoAudioPlayer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AudioPlayerDefinition : Function2<Scope, DefinitionParameters, AudioPlayer> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AudioPlayer {
        // The Context is resolved from the same Koin scope, so a Context definition must be
        // registered or resolution fails.
        return ExoAudioPlayer(
            context = scope.get<Context>()
        )
    }
}
