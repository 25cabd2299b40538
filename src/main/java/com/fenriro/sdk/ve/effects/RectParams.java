package com.fenriro.sdk.ve.effects;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.Copyable;
import com.fenriro.sdk.core.effects.RenderParamsProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Where an object is drawn: the four corners (top-left, top-right, bottom-left, bottom-right) as x, y pairs in
 * pixels of the frame. The renderer reads them as its render params.
 */
public class RectParams implements RenderParamsProvider, Copyable<RectParams> {

    private final FloatBuffer mBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public RectParams() {
    }

    public RectParams(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        set(x0, y0, x1, y1, x2, y2, x3, y3);
    }

    public synchronized void set(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        mBuffer.clear();
        mBuffer.put(new float[]{x0, y0, x1, y1, x2, y2, x3, y3});
        mBuffer.rewind();
    }

    @Override
    public synchronized FloatBuffer getRenderParams() {
        mBuffer.rewind();
        return mBuffer;
    }

    @NonNull
    @Override
    public synchronized RectParams createCopy() {
        final float[] values = new float[8];
        mBuffer.rewind();
        mBuffer.get(values);
        mBuffer.rewind();
        return new RectParams(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]);
    }
}
