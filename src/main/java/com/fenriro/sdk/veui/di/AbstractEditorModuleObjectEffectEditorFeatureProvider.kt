/*
 * Koin definition lambda that returns an ObjectEffectEditorDefaultFeature typed as
 * ObjectEffectEditorFeatureProvider. Each run of the lambda constructs a new instance and reads
 * nothing from the scope.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.data.ObjectEffectEditorDefaultFeature
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val AbstractEditorModuleObjectEffectEditorFeatureProvider =
    { scope: Scope, _: DefinitionParameters ->
        ObjectEffectEditorDefaultFeature() as ObjectEffectEditorFeatureProvider
    }
