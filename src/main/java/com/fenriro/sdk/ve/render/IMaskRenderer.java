/*
 * Effect renderer that takes a frame as an external texture or YUV bytes, applies a mask effect,
 * and reports the size it draws at.
 */
package com.fenriro.sdk.ve.render;

import android.util.Size;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.IVisualMaskEffectDrawable;
import com.fenriro.sdk.ve.media.DecodeParams;

import java.nio.ByteBuffer;

public interface IMaskRenderer extends EffectRenderer {
    boolean setExtTexturePicture(int cameraTextureId, DecodeParams params);

    void setYUVPicture(ByteBuffer yuvBuffer, DecodeParams params);

    void applyEffect(IVisualMaskEffectDrawable mIVisualEffectDrawable);

	Size getDrawSize();

	void unloadEffect();
}
