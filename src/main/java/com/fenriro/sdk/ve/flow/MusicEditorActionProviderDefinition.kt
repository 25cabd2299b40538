/*
 * Wires the music editor's action provider to DefaultMusicEditorActionProvider, passing in the
 * EditorEffects that the Koin scope holds.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.ve.timeline.music.data.DefaultMusicEditorActionProvider
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorActionProvider
import com.fenriro.sdk.ve.effects.EditorEffects
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MusicEditorActionProviderDefinition : (Scope, DefinitionParameters) -> MusicEditorActionProvider {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MusicEditorActionProvider {
        // Resolution throws if the scope has no EditorEffects definition, so that binding must be
        // loaded before this provider is requested.
        return DefaultMusicEditorActionProvider(scope.get<EditorEffects>())
    }
}
