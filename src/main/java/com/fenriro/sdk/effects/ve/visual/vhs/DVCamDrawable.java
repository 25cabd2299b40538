package com.fenriro.sdk.effects.ve.visual.vhs;

import android.util.Size;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable;

/**
 * Constructing this runs the inherited license check, which may throw.
 */
public final class DVCamDrawable extends BaseVisualEffectDrawable {
    @Override
    public EffectRenderer createEffectRenderer(Size drawSize) {
        return new DVCamRenderer(drawSize);
    }
}
