/*
 * Koin definition lambda that returns a new DefaultMusicPlaybackParams typed as
 * MusicPlaybackParams, ignoring both the scope and the definition parameters.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.ve.player.DefaultMusicPlaybackParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val AbstractEditorModuleMusicPlaybackParams = { scope: Scope, _: DefinitionParameters
    ->
    DefaultMusicPlaybackParams() as MusicPlaybackParams
}
