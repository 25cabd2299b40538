/*
 * Builds the MusicDataExtractor as a MusicDataExtractorImpl over the Context held by the scope.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.ve.flow.music.MusicDataExtractorImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MusicDataExtractorDefinition : (Scope, DefinitionParameters) -> MusicDataExtractor {
    /**
     * Context is resolved by type through get, so a Context definition must exist in the scope;
     * the parameters are unused.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MusicDataExtractor = MusicDataExtractorImpl(scope.get<Context>())
}
