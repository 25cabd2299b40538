/*
 * A mask effect that holds only the URI it was built with and a random UUID for each instance.
 * Unlike the base-class effects, its constructor makes no license check. It also cannot create its
 * own renderer.
 */
package com.fenriro.sdk.effects.ve.visual.mask;

import android.net.Uri;
import android.util.Size;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.IVisualMaskEffectDrawable;
import com.fenriro.sdk.core.effects.RenderParamsProvider;

import java.util.UUID;

public class MaskDrawable implements IVisualMaskEffectDrawable {
    private final Uri effectUri;
    private final UUID uuid = UUID.randomUUID();

    public MaskDrawable(Uri uri) {
        // Stored as given; a null URI is not rejected here.
        this.effectUri = uri;
    }

    @Override
    public Uri getEffectUri() {
        return this.effectUri;
    }

    @Override
    public UUID getUuid() {
        return this.uuid;
    }

    @Override
    public EffectRenderer createEffectRenderer(Size drawSize) {
        // Every call throws, so masks have to be rendered through a separate path and not through
        // this method.
        throw new RuntimeException(" For Mask Drawable use External render !!!");
    }

    @Override
    public RenderParamsProvider getRenderParamsProvider() {
        return () -> null;
    }

    @Override
    public String getCacheKey() {
        // A fixed key shared by every mask instance whatever its URI, so all masks map to one
        // cache entry.
        return "MASK_SHADER_KEY";
    }

    @Override
    public int getType() {
        return 4;
    }
}
