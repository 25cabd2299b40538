package com.fenriro.sdk.effects.ve.visual.zoom;

import android.util.Size;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable;

/**
 * Constructing this runs the inherited license check, which may throw.
 */
public final class ZoomDrawable extends BaseVisualEffectDrawable {
    @Override
    public EffectRenderer createEffectRenderer(Size drawSize) {
        return new ZoomRenderer(drawSize);
    }
}
