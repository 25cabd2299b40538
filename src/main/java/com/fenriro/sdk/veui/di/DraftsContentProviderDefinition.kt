/*
 * Koin definition that provides the drafts ContentFeatureProvider hosted by a FragmentActivity.
 */
package com.fenriro.sdk.veui.di

import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftsContentProviderDefinition : Function2<Scope, DefinitionParameters, ContentFeatureProvider<Draft, FragmentActivity>> {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): ContentFeatureProvider<Draft, FragmentActivity> {
        // Each call returns a new AbstractEditorModule.EmptyDraftsContentProvider and takes
        // nothing from the scope or parameters.
        return AbstractEditorModule.EmptyDraftsContentProvider()
    }

}
