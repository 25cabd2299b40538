package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.ve.effects.EditorEffectProvider
import com.fenriro.sdk.veui.data.MaskEffectsComparator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Use to sort effect providers using mask effects
 * */
internal val AbstractEditorModuleMaskEffectsComparator =
    { scope: Scope, _: DefinitionParameters ->
        MaskEffectsComparator() as Comparator<EditorEffectProvider<IEffectDrawable>>
    }
