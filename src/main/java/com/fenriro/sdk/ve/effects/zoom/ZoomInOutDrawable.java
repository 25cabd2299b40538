/*
 * Describes a zoom effect by its direction (in or out) and its duration in seconds, and creates a
 * ZoomInOutRenderer for each draw size it is given. Equal settings give equal cache keys, even
 * though each instance has a distinct random UUID.
 */
package com.fenriro.sdk.ve.effects.zoom;

import android.util.Size;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.IVisualEffectDrawable;
import com.fenriro.sdk.core.effects.RenderParamsProvider;

import java.util.UUID;

public class ZoomInOutDrawable implements IVisualEffectDrawable {

    private final UUID mUuid = UUID.randomUUID();
    private final int mDurationSec;
    private final boolean mZoomIn;

    public ZoomInOutDrawable(boolean zoomIn, int durationSec){
        mZoomIn = zoomIn;
        mDurationSec = durationSec;
    }

    @Override
    public EffectRenderer createEffectRenderer(@NonNull Size drawSize) {
        return new ZoomInOutRenderer(mZoomIn, mDurationSec, drawSize);
    }

    @Override
    public String getCacheKey() {
        // For example, duration 2 and zoomIn false append "2false" to the class name.
        return getClass().getName() + mDurationSec + mZoomIn;
    }

    @Override
    public UUID getUuid() {
        return mUuid;
    }

    @NonNull
    @Override
    public RenderParamsProvider getRenderParamsProvider() {
        // The provider returns null on every call, so this drawable passes no render parameters on
        // to its renderer.
        return () -> null;
    }

    @Override
    public int getType() {
        return 1;
    }
}
