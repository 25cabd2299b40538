/*
 * Builds the editor's effect catalog from the license's post-processing effect ids. The helper
 * resolves those ids into visual, time and equalizer effects. Each effect is wrapped in a provider
 * bound to the Android context, and the three lists are returned as one EditorEffects.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.ve.effects.EditorEffects
import kotlin.jvm.functions.Function2
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditorEffectsDefinition : Function2<Scope, DefinitionParameters, EditorEffects> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditorEffects {
        val postProcessingEffects = EditorLicenseManager.license.postProcessingEffects
        val context = scope.androidContext()

        val visualEffects = VideoEditorEffectsHelper
            .getVisualEffectsByIds(postProcessingEffects)
            .map { VisualEffectProvider(context, it) }

        // Time effects are ordered by resourceIdentifier from highest to lowest before wrapping.
        // The visual and equalizer lists keep the order the helper returns.
        val timeEffects = VideoEditorEffectsHelper
            .getTimeEffectsByIds(postProcessingEffects)
            .sortedByDescending { it.resourceIdentifier }
            .map { TimeEffectProvider(context, it) }

        val equalizerEffects = VideoEditorEffectsHelper
            .getEqualizerEffectsByIds(postProcessingEffects)
            .map { EqualizerEffectProvider(context, it) }

        return EditorEffects(visualEffects, timeEffects, equalizerEffects)
    }
}
