/*
 * Koin definition that builds a CoverImageViewModel from dependencies resolved out of the calling
 * scope. Each dependency is passed by name to the constructor, and every call creates a new view
 * model. If any dependency is not registered, the lookup fails and construction stops.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.player.VideoEditorPlayer
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.ui.cover.CoverImageViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object CoverImageViewModelDefinition :
    Function2<Scope, DefinitionParameters, CoverImageViewModel> {

    override fun invoke(scope: Scope, params: DefinitionParameters): CoverImageViewModel {
        // The validator lookup uses the qualifier "imageDataValidator", so it selects that named
        // MediaDataGalleryValidator binding instead of an unqualified one.
        return CoverImageViewModel(
            context = scope.get<Context>(),
            sessionHelper = scope.get<EditorSessionHelper>(),
            exportParamsHolder = scope.get<ExportParamsHolder>(),
            mediaDataGalleryValidator = scope.get<MediaDataGalleryValidator>(named("imageDataValidator")),
            videoEditorPlayer = scope.get<VideoEditorPlayer>(),
            actionHandler = scope.get<ActionHandler>()
        )
    }
}
