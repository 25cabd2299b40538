package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.ve.flow.music.TimelineMusicEditorLauncher
import com.fenriro.sdk.veui.data.MusicEditorLauncher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MusicEditorLauncherDefinition : (Scope, DefinitionParameters) -> MusicEditorLauncher {
    /**
     * Returns a new TimelineMusicEditorLauncher on each call; scope and parameters are not used.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MusicEditorLauncher = TimelineMusicEditorLauncher()
}
