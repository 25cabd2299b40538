/*
 * Ties a visual effect drawable and its renderer to a time span copied from an existing timed
 * effect. A render call draws the effect from a source texture into a destination texture. Render
 * parameters are fetched from the provider on every render call and are not stored when the effect
 * is built.
 */
package com.fenriro.sdk.ve.gl;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.IVisualEffectDrawable;
import com.fenriro.sdk.core.effects.RenderParamsProvider;
import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.ve.effects.BaseTimedEffect;

public class GLTimedEffect extends BaseTimedEffect implements GLReleasable {

    private final IVisualEffectDrawable mDrawable;
    private final EffectRenderer mRenderer;
    private final RenderParamsProvider mRenderParamsProvider;

    public GLTimedEffect(IVisualEffectDrawable drawable, EffectRenderer renderer, BaseTimedEffect baseTimedEffect, @NonNull RenderParamsProvider renderParamsProvider) {
        // Copies the start and end window, time and total from the given effect into this one's
        // base state.
        super(baseTimedEffect.getStartWindow(), baseTimedEffect.getStartTime(), baseTimedEffect.getStartTotal(), baseTimedEffect.getEndWindow(), baseTimedEffect.getEndTime(),
                baseTimedEffect.getEndTotal());
        mDrawable = drawable;
        mRenderer = renderer;
        mRenderParamsProvider = renderParamsProvider;
    }

    public IVisualEffectDrawable getDrawable() {
        return mDrawable;
    }

    @Override
    public void release() {
    }

    public int getType() {
        return mDrawable.getType();
    }

    /**
     * Passes both float arguments to the renderer unchanged, together with parameters fetched from
     * the provider at the time of the call.
     */
    public void render(int srcTexture, int dstTexture, float procLocal, float procGlobal){
        mRenderer.render(
                srcTexture,
                dstTexture,
                mRenderParamsProvider.getRenderParams(),
                procLocal,
                procGlobal
        );
    }

    @Override
    public String toString() {
        return "GLTimedEffect{ renderer=" + mRenderer + ", drawable=" + mDrawable + super.toString() + "}";
    }
}
