package com.fenriro.sdk.effects.ve.visual.vhs;

import android.content.res.AssetManager;
import android.util.Size;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable;

/**
 * The tape effect that also prints the date and time; its font texture comes from the assets.
 * Constructing this runs the inherited license check, which may throw.
 */
public final class VHS2Drawable extends BaseVisualEffectDrawable {
    private final AssetManager mAssets;

    public VHS2Drawable(AssetManager assets) {
        mAssets = assets;
    }

    @Override
    public EffectRenderer createEffectRenderer(Size drawSize) {
        return new VHS2Renderer(mAssets, drawSize);
    }
}
