/*
 * A licensed visual effect that builds a Glitch3Renderer, passing the draw size's width and height
 * as two separate ints instead of the Size object.
 */
package com.fenriro.sdk.effects.ve.visual.glitch;

import android.util.Size;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable;

public final class Glitch3Drawable extends BaseVisualEffectDrawable {
    @Override
    public EffectRenderer createEffectRenderer(Size drawSize) {
        return new Glitch3Renderer(drawSize.getWidth(), drawSize.getHeight());
    }
}
