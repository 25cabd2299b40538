/*
 * Assembles MusicEditorViewModel by resolving twenty-two constructor arguments from the Koin
 * scope. These cover playback, mask rendering, effects, media sizing, duration formatting, music
 * config, track selection, recording, drafts, the equalizer and confirmation dialogs. The
 * arguments are positional, so their order must match the constructor.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.TrackData
import androidx.fragment.app.Fragment
import android.content.Context
import android.os.Vibrator
import com.fenriro.android.sdk.ve.timeline.music.EditMusicPlayer
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel
import com.fenriro.android.sdk.ve.timeline.music.data.EqualizerEffectsHandler
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorActionProvider
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorConfig
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.player.PlayerManager
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.processing.Equalizer
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.domain.EffectsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MusicEditorViewModelDefinition : (Scope, DefinitionParameters) -> MusicEditorViewModel {
    /**
     * The two DurationFormatter arguments are told apart only by their qualifiers,
     * "timelineDurationFormatter" and "musicTrimmerDurationFormatter". Swapping them still
     * compiles but passes the wrong formatter. Koin keys by class without generic arguments, so
     * the ContentFeatureProvider is also picked out only by the "musicTrackProvider" qualifier.
     * Any single missing binding makes construction of the whole view model throw.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MusicEditorViewModel =
        MusicEditorViewModel(
            scope.get<Context>(),
            scope.get<PlayerManager>(),
            scope.get<IMaskRendererFactory>(),
            scope.get<EffectsRepository>(),
            scope.get<MediaSizeResolver>(),
            scope.get<MediaResolutionProvider>(),
            scope.get<Vibrator>(),
            scope.get<DurationFormatter>(named("timelineDurationFormatter")),
            scope.get<EditorSessionHelper>(),
            scope.get<PlayerScaleType>(named("editorVideoScaleType")),
            scope.get<MusicEditorConfig>(),
            scope.get<EditMusicPlayer>(),
            scope.get<DurationFormatter>(named("musicTrimmerDurationFormatter")),
            scope.get<MusicEditorActionProvider>(),
            scope.get<TrackDataValidator>(),
            scope.get<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")),
            scope.get<MusicDataExtractor>(),
            scope.get<VoiceRecorder>(),
            scope.get<DraftManager>(),
            scope.get<Equalizer>(),
            scope.get<EqualizerEffectsHandler>(),
            scope.get<ConfirmationDialogProvider>(),
        )
}
