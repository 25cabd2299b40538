/*
 * Defines music effect errors as one closed set of stateless singleton objects, so a `when` over
 * them can be exhaustive.
 */
package com.fenriro.android.sdk.ve.timeline.music.domain

import com.fenriro.android.sdk.ve.timeline.domain.EffectError

sealed class MusicEffectError : EffectError() {
    object SourceFileError : MusicEffectError()
    object VoiceRecordingError : MusicEffectError()
    object TrackLimitReachedError : MusicEffectError()
    object InvalidVoiceRecordingDurationError : MusicEffectError()
}
