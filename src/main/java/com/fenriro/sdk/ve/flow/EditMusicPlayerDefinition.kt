/*
 * Koin definition that binds EditMusicPlayer to EditMusicExoPlayer, built from the Context
 * resolved in the scope; creation fails if no Context is registered there.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import com.fenriro.android.sdk.ve.timeline.music.EditMusicPlayer
import com.fenriro.android.sdk.ve.timeline.music.data.EditMusicExoPlayer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditMusicPlayerDefinition :
    Function2<Scope, DefinitionParameters, EditMusicPlayer> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditMusicPlayer {
        return EditMusicExoPlayer(scope.get<Context>())
    }
}
