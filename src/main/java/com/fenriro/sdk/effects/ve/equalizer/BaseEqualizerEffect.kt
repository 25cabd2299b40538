/*
 * Base for the equalizer effects: creating any subclass first asks the license manager whether the
 * effect id looked up for its class is allowed.
 */
package com.fenriro.sdk.effects.ve.equalizer

import com.fenriro.sdk.core.effects.IEqualizerEffect
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.token.storage.license.EditorLicenseManager

abstract class BaseEqualizerEffect : IEqualizerEffect {

    init {
        // If the check fails, require throws IllegalArgumentException with "Not available", so no
        // instance is created.
        require(EditorLicenseManager.checkPostProcessingEffect(VideoEditorEffectsHelper.getIdByEffectClass(this::class.java))) {
            "Not available"
        }
    }

}
