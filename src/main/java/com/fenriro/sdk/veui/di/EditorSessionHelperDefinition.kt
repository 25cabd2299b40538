/*
 * Creates InternalEditorSessionHelper, exposed as EditorSessionHelper. Each dependency except one
 * is resolved from the same scope at the moment of creation.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.data.InternalEditorSessionHelper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditorSessionHelperDefinition : Function2<Scope, DefinitionParameters, EditorSessionHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditorSessionHelper {
        // AudioTrackHolder is wrapped in a synchronized lazy, so it is fetched from the scope only
        // on first read and at most once, even with concurrent reads. The helper can therefore be
        // created before an AudioTrackHolder is resolvable.
        return InternalEditorSessionHelper(
            storageProviderFactory = scope.get(),
            mediaFileNameHelper = scope.get(),
            objectToFileManager = scope.get(),
            mediaSizeResolver = scope.get(),
            mediaResolutionProvider = scope.get(),
            audioTrackHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<AudioTrackHolder>() },
            uriHelper = scope.get(),
            context = scope.get(),
            musicDataExtractor = scope.get(),
            musicPlaybackParams = scope.get(),
            repeatedAudioMaker = scope.get(),
            draftManager = scope.get(),
        )
    }
}
