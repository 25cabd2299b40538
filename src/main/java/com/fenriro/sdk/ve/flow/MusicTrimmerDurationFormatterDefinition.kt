/*
 * Supplies the music trimmer's DurationFormatter, a MusicTrimmerDurationFormatter that needs no
 * dependencies.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.ve.timeline.utils.MusicTrimmerDurationFormatter
import com.fenriro.sdk.core.data.DurationFormatter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MusicTrimmerDurationFormatterDefinition : (Scope, DefinitionParameters) -> DurationFormatter {

    /**
     * The music editor view model asks for its trimmer formatter under the
     * "musicTrimmerDurationFormatter" qualifier.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DurationFormatter = MusicTrimmerDurationFormatter()
}
