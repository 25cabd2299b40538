package com.fenriro.sdk.veui.di

import android.app.Application

import com.fenriro.sdk.veui.ui.editor.EditorViewModel

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

private object EditorViewModelDefinition : Function2<Scope, DefinitionParameters, EditorViewModel> {

    /**
     * Every dependency is resolved from the same scope while the view model is built, so one
     * missing binding makes this call throw.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditorViewModel {
        // Context comes from the Application, so the view model never keeps a shorter-lived
        // context. Two arguments use the named qualifiers attachLinkOnVideoProvider and
        // editorVideoScaleType, so they bind to those definitions, not the default of their type.
        return EditorViewModel(
            context = scope.get<Application>().applicationContext,
            editorAREffectHandler = scope.get(),
            editorSessionHelper = scope.get(),
            stickerLoader = scope.get(),
            editorConfig = scope.get(),
            effectsProvider = scope.get(),
            keyProvider = scope.get(),
            maskRendererFactory = scope.get(),
            typefaceProvider = scope.get(),
            interactionEditorFeatureProvider = scope.get(named("attachLinkOnVideoProvider")),
            sizeResolver = scope.get(),
            playerManager = scope.get(),
            objectEditorFeatureProvider = scope.get(),
            musicDataExtractor = scope.get(),
            effectsRepository = scope.get(),
            ttfComparator = scope.get(),
            musicPlaybackParams = scope.get(),
            exportParamsHolder = scope.get(),
            ffmpeg = scope.get(),
            draftManager = scope.get(),
            fileNameHelper = scope.get(),
            confirmationDialogProvider = scope.get(),
            colorGenerator = scope.get(),
            mediaResolutionProvider = scope.get(),
            draftConfig = scope.get(),
            designSystemScaleType = scope.get(named("editorVideoScaleType")),
            repeatedAudioMaker = scope.get(),
            sessionProvider = scope.get()
        )
    }
}
