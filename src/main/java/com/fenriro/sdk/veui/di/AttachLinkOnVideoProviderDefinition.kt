/*
 * Koin definition that supplies the ContentFeatureProvider for LinkOnVideo content, hosted by a
 * Fragment.
 */
package com.fenriro.sdk.veui.di

import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.veui.domain.LinkOnVideo
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AttachLinkOnVideoProviderDefinition :
    Function2<Scope, DefinitionParameters, ContentFeatureProvider<LinkOnVideo, Fragment>> {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): ContentFeatureProvider<LinkOnVideo, Fragment> {
        // Scope and parameters are unused; each call returns a new
        // AbstractEditorModule.SimpleLinkOnVideoHandler typed to the LinkOnVideo and Fragment
        // generic pair.
        return AbstractEditorModule.SimpleLinkOnVideoHandler()
    }
}
