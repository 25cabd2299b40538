package com.fenriro.sdk.effects.ve.time.speed;

import com.fenriro.sdk.core.effects.ISpeedEffectDrawable;
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper;
import com.fenriro.sdk.token.storage.license.EditorLicenseManager;

import java.util.UUID;

/**
 * Base abstract class of any speed effect drawable to guarantee same key of same effect instances.
 * And to check license.
 */
public abstract class BaseSpeedEffectDrawable implements ISpeedEffectDrawable {
    private final UUID mUuid;

    /**
     * Each instance gets its own random key, even at equal speed. The license check uses the
     * runtime subclass and throws IllegalArgumentException when it fails.
     */
    public BaseSpeedEffectDrawable() {
        mUuid = UUID.randomUUID();
        if (!EditorLicenseManager.checkPostProcessingEffect(
                VideoEditorEffectsHelper.getIdByEffectClass(getClass()))) {
            throw new IllegalArgumentException("Not available");
        }
    }

    @Override
    public UUID getUuid() {
        return mUuid;
    }
}
