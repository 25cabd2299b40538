/*
 * Describes a shift effect by its direction and duration in seconds, and builds a ShiftRenderer
 * for whatever draw size it is given. Each instance gets its own random UUID, but its cache key
 * depends only on those two settings.
 */
package com.fenriro.sdk.ve.effects.shift;

import android.util.Size;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.IVisualEffectDrawable;
import com.fenriro.sdk.core.effects.RenderParamsProvider;

import java.util.UUID;

public class ShiftDrawable implements IVisualEffectDrawable {

    private final UUID mUuid = UUID.randomUUID();
    private final int mDurationSec;
    private final boolean mToLeft;

    public ShiftDrawable(boolean toLeft, int durationSec){
        mDurationSec = durationSec;
        mToLeft = toLeft;
    }

    @Override
    public EffectRenderer createEffectRenderer(@NonNull Size drawSize) {
        return new ShiftRenderer(mToLeft, mDurationSec, drawSize);
    }

    @Override
    public String getCacheKey() {
        // For example, duration 3 and toLeft true append "3true" to the class name, so two
        // instances with equal settings share one key.
        return getClass().getName() + mDurationSec + mToLeft;
    }

    @Override
    public UUID getUuid() {
        return mUuid;
    }

    @NonNull
    @Override
    public RenderParamsProvider getRenderParamsProvider() {
        return () -> null;
    }

    @Override
    public int getType() {
        return 1;
    }
}
