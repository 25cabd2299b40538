/*
 * A visual effect that builds an EffectRenderer for a content size and exposes a cache key and a
 * render-params provider.
 */
package com.fenriro.sdk.core.effects;

import android.util.Size;

public interface IVisualEffectDrawable extends IEffectDrawable {

    EffectRenderer createEffectRenderer(final Size contentSize);

    String getCacheKey();

    RenderParamsProvider getRenderParamsProvider();
}
