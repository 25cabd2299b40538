package com.fenriro.sdk.veui.di

import android.net.Uri
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides an empty media content provider.
 * */
internal val AbstractEditorModuleMediaContentProvider =
    { scope: Scope, _: DefinitionParameters ->
        AbstractEditorModule.EmptyMediaContentProvider() as ContentFeatureProvider<List<Uri>, Fragment>
    }
