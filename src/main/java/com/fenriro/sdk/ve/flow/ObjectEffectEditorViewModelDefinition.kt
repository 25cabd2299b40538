/*
 * Koin definition that constructs the object effect editor view model, resolving every constructor
 * argument from the scope.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.ve.timeline.`object`.ObjectEffectEditorViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ObjectEffectEditorViewModelDefinition :
    Function2<Scope, DefinitionParameters, ObjectEffectEditorViewModel> {

    /**
     * Most arguments resolve by type alone. The duration formatter and the player scale type are
     * looked up by named qualifiers, so renaming those bindings in the module must be mirrored
     * here.
     */
    override fun invoke(
        scopeInstance: Scope,
        parameters: DefinitionParameters
    ): ObjectEffectEditorViewModel = ObjectEffectEditorViewModel(
        context = scopeInstance.get(),
        playerManager = scopeInstance.get(),
        maskRenderFactory = scopeInstance.get(),
        effectsRepository = scopeInstance.get(),
        editorConfig = scopeInstance.get(),
        sessionHelper = scopeInstance.get(),
        objectEditorConfig = scopeInstance.get(),
        stickerLoader = scopeInstance.get(),
        mediaSizeResolver = scopeInstance.get(),
        vibrator = scopeInstance.get(),
        timelineDurationFormatter = scopeInstance.get(named("timelineDurationFormatter")),
        actionsProvider = scopeInstance.get(),
        confirmationDialogProvider = scopeInstance.get(),
        mediaResolutionProvider = scopeInstance.get(),
        playerScaleType = scopeInstance.get(named("editorVideoScaleType")),
    )
}
