/*
 * Abstract base for visual effects that need a license. The constructor looks up an effect id from
 * the runtime subclass, because getClass() here returns the concrete class. It refuses
 * construction when the editor license does not allow that id. Subclasses supply only
 * createEffectRenderer, and identity, cache key, an empty params provider and the type come from
 * here.
 */
package com.fenriro.sdk.effects.ve.visual;

import com.fenriro.sdk.core.effects.IVisualEffectDrawable;
import com.fenriro.sdk.core.effects.RenderParamsProvider;
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper;
import com.fenriro.sdk.token.storage.license.EditorLicenseManager;

import java.util.UUID;

public abstract class BaseVisualEffectDrawable implements IVisualEffectDrawable {
    /**
     * Random for each instance, so two drawables of one class have different UUIDs but the same
     * cache key.
     */
    private final UUID mUuid = UUID.randomUUID();

    public BaseVisualEffectDrawable() {
        // Only effects permitted by the editor license may be created
        if (!EditorLicenseManager.checkPostProcessingEffect(VideoEditorEffectsHelper.getIdByEffectClass(getClass()))) {
            // Thrown from the constructor, so no subclass instance exists when the license check
            // fails.
            throw new IllegalArgumentException("Not available");
        }
    }

    @Override
    public String getCacheKey() {
        // Keyed by the concrete class name, so every instance of one subclass maps to the same
        // cache entry.
        return getClass().getName();
    }

    @Override
    public UUID getUuid() {
        return this.mUuid;
    }

    @Override
    public RenderParamsProvider getRenderParamsProvider() {
        // The provider returns null every time it is asked for parameters.
        return () -> null;
    }

    @Override
    public int getType() {
        return 1;
    }
}
