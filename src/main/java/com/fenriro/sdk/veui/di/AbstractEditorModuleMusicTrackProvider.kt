package com.fenriro.sdk.veui.di

import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides the simple music track provider.
 * */
internal val AbstractEditorModuleMusicTrackProvider =
    { scope: Scope, _: DefinitionParameters ->
        AbstractEditorModule.SimpleMusicTrackProvider() as ContentFeatureProvider<TrackData, Fragment>
    }
