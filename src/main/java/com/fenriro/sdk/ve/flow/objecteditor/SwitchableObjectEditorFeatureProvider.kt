/*
 * Holds one replaceable ObjectEffectEditorFeatureProvider, which starts as the session-backed
 * editor feature. The switch calls replace it, and getProvider returns whichever was set last.
 */
package com.fenriro.sdk.ve.flow.objecteditor

import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.data.ObjectEffectEditorDefaultFeature
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider

class SwitchableObjectEditorFeatureProvider(private val sessionHelper: EditorSessionHelper) {

    private var providerImpl: ObjectEffectEditorFeatureProvider = ObjectEffectEditorFeature(sessionHelper)

    fun switchToDefault() {
        providerImpl = ObjectEffectEditorDefaultFeature()
    }

    fun switchToEditor() {
        // Each switch creates a fresh instance, and no earlier one is reused.
        providerImpl = ObjectEffectEditorFeature(sessionHelper)
    }

    fun getProvider(): ObjectEffectEditorFeatureProvider {
        return providerImpl
    }
}
