/*
 * Turns one still image into a run of video frames for the export. The image is loaded into a
 * texture at construction. decode calls process at a fixed frame interval across the duration, and
 * drawFrame draws that texture with identity transforms. Video volume 0 and no record range are
 * passed up, so only common audio is sent for this segment.
 */
package com.fenriro.sdk.ve.processing;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

class PictureExportWork extends BaseExportWork {

    private final int mTextureID;
    private final float[] mIdentity = new float[16];

    PictureExportWork(ExportManager.Params params,
                      final int index,
                      final long timeOffset,
                      final long duration,
                      final GLEffectsDrawer effects,
                      final EncodingBundle bundle,
                      final ByteBuffer bufferLocal,
                      final long[] timesData,
                      final float[] speedData,
                      final ByteBuffer bufferCommon,
                      final SlideShowTask.TextureLoader loader,
                      final SlideShowTask.Scaler scaler
    ) {
        super(params, index, timeOffset, duration, effects, bundle, bufferLocal, timesData, speedData, bufferCommon, 0, null);
        Matrix.setIdentityM(mIdentity, 0);
        mTextureID = BnBGLUtils.makeTexture();
        loader.load(mTextureID, scaler);
    }

    @Override
    protected void stop() {
        Log.d(TAG, "PictureExportWork stop()");
    }

    @Override
    protected void decode() {
        final long start = SystemClock.elapsedRealtimeNanos();
        final int fps = RecordingParams.getVideoFrameRate();
        final long second = TimeUnit.SECONDS.toNanos(1);
        // Integer frame interval: at 30 fps it is 33,333,333 ns, so a 2 s duration gives 60 frames
        // at intervals 0 to 59. Any remainder shorter than one interval is dropped.
        final long timePerFrame = second / fps;
        final long frameCount = mDurationNs / timePerFrame;

        for (long frame = 0; frame < frameCount; frame++) {
            final long frameTimeNs = frame * timePerFrame;
            // Only the final frame carries the flag, which makes process send audio up to the full
            // duration.
            final boolean lastTimesStamp = frame == (frameCount - 1);
            process(frameTimeNs, lastTimesStamp);
        }

        printDoneMessage(start, SystemClock.elapsedRealtimeNanos(), frameCount);

        final int[] textures = new int[]{mTextureID};
        // The texture is deleted once every frame has been processed.
        GLES20.glDeleteTextures(1, textures, 0);
    }

    @Override
    public void onEncodingErrorOccurred() {
        // Only logs; the frame loop is not interrupted.
        Log.d(TAG, "onEncodingErrorOccurred()");
    }

    private void printDoneMessage(final long start, final long end, final long frameCount) {
        // Zero frames give an average of 0 instead of dividing by zero.
        final long averageFrameTimeNs = frameCount > 0 ? (end - start) / frameCount : 0;
        final String log = "Processing Image File to " + frameCount + " frames done. AVG = " + CoreTimeUtils.formatNsToMs(averageFrameTimeNs) + " ms per frame";
        ExportTask.Logger.log(mParams, log, start, end);
    }

    @Override
    protected void drawFrame(final GLEffectsDrawer effects, final float timeSec, final TimeBundle timeBundle, final GlViewPortSize viewPort) {
        effects.drawTexture(timeSec, mTextureID, timeBundle, viewPort, mIdentity, mIdentity, 0, false);
    }

}
