/*
 * Koin definition that builds EqualizerEffectsHandler from the Context, BitmapLoader and
 * EditorEffects resolved in the scope, plus a drawable resource ID.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import com.fenriro.android.sdk.ve.timeline.music.data.EqualizerEffectsHandler
import com.fenriro.sdk.core.data.BitmapLoader
import com.fenriro.sdk.ve.effects.EditorEffects
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EqualizerEffectsHandlerDefinition :
    Function2<Scope, DefinitionParameters, EqualizerEffectsHandler> {

    /**
     * R has no import, so it is this package's generated R class, and a bg_effect_normal drawable
     * must exist in its resources.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EqualizerEffectsHandler =
        EqualizerEffectsHandler(
            context = scope.get<Context>(),
            bitmapLoader = scope.get<BitmapLoader>(),
            editorEffects = scope.get<EditorEffects>(),
            bgNormalEffectRes = R.drawable.bg_effect_normal
        )
}
