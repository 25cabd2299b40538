/*
 * Builds the editor view model by resolving every constructor dependency from the Koin scope when
 * the definition runs; the definition parameters are never read. Most dependencies are looked up
 * by type alone, so each needs exactly one matching unqualified binding in the scope, or
 * resolution fails when the view model is requested.
 */
package com.fenriro.sdk.veui.di

import android.app.Application

import com.fenriro.sdk.veui.ui.editor.EditorViewModel

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object EditorViewModelDefinition : Function2<Scope, DefinitionParameters, EditorViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditorViewModel {
        // Two arguments are resolved by qualifier rather than by type, the link provider and the
        // player scale type, so bindings under those exact names must exist; the context passed is
        // the application context, not the caller's.
        return EditorViewModel(
            context = scope.get<Application>().applicationContext,
            arEffectHandler = scope.get(),
            sessionHelper = scope.get(),
            stickerLoader = scope.get(),
            editorConfig = scope.get(),
            editorEffects = scope.get(),
            stickerKeyProvider = scope.get(),
            maskRenderFactory = scope.get(),
            typefaceProvider = scope.get(),
            linkOnVideoProvider = scope.get(named("attachLinkOnVideoProvider")),
            mediaSizeResolver = scope.get(),
            playerManager = scope.get(),
            objectEffectEditorFeatureProvider = scope.get(),
            musicDataExtractor = scope.get(),
            effectsRepository = scope.get(),
            maskEffectsComparator = scope.get(),
            musicPlaybackParams = scope.get(),
            exportParamsHolder = scope.get(),
            ffmpeg = scope.get(),
            draftManager = scope.get(),
            mediaFileNameHelper = scope.get(),
            confirmationDialogProvider = scope.get(),
            colorGenerator = scope.get(),
            mediaResolutionProvider = scope.get(),
            draftConfig = scope.get(),
            playerScaleType = scope.get(named("editorVideoScaleType")),
            repeatedAudioMaker = scope.get(),
            sessionProvider = scope.get()
        )
    }
}
