/*
 * Renders one frame of a video, with the given visual effects applied, into a Bitmap using an
 * offscreen EGL surface. The static extractBitmap sets up the GL context and surface, builds an
 * extractor, runs one extraction and then tears everything down. The constructor wires a decoder
 * to two callbacks. The format callback rebuilds the textures. The frame callback skips frames
 * that come too early, then draws the first acceptable one through the effects drawer, reads it
 * back and stops the decoder. The result reaches the caller only through the mBitmap field, which
 * stays null if no frame got past the time check.
 */
package com.fenriro.sdk.ve.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.ParcelUuid;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.EglSurfaceBase;
import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.params.ConsistencyMode;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.effects.Effects;
import com.fenriro.sdk.ve.ext.DurationHelper;
import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.DecoderOutputBuffer;
import com.fenriro.sdk.ve.media.MediaGLUtils;
import com.fenriro.sdk.ve.media.VideoDecoder;
import com.fenriro.sdk.ve.media.VideoDecoderFactory;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;
import com.fenriro.sdk.ve.render.IMaskRendererFactory;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CoverFrameExtractor implements GLReleasable {

    /**
     * Frame duration at 30 fps in nanoseconds: 1_000_000_000 / 30 = 33_333_333 with integer
     * division. It is the tolerance for accepting a decoded frame slightly before the requested
     * time.
     */
    private static final long ONE_FRAME_TIME = TimeUnit.SECONDS.toNanos(1) / 30;

    private final VideoDecoder mPlayer;
    private final GLEffectsDrawer mDrawer;
    private final Size mFrameSize;
    private Bitmap mBitmap;
    private long mFrameTimeNs;
    /**
     * Texture names that the format callback rebuilds; they receive decoded frame data and are
     * deleted in release.
     */
    private final int[] mTextures = new int[3];

    @WorkerThread
    private CoverFrameExtractor(@NonNull final Context context,
                                @NonNull final IMaskRendererFactory maskFactory,
                                @NonNull final VideoDecoderFactory decoderFactory,
                                @NonNull final Uri sourceUri,
                                @NonNull final Effects effects,
                                @NonNull final EglSurfaceBase surface,
                                @NonNull final Size frameSize,
                                @NonNull final VideoDrawParams drawParams) throws Exception {
        // The field is set before the listeners are built because requestDrawParams reads it
        // whenever the decoder asks.
        mFrameSize = frameSize;

        BnBGLUtils.checkGlError("Prepare GL in Export Thread");

        final DurationHelper durationHelper = new DurationHelper();

        // The drawer is sized to the output frame and shares durationHelper, which only receives
        // its video range at the end of the constructor.
        mDrawer = GLEffectsDrawer.getEffectsDrawer(maskFactory,
                ConsistencyMode.SYNCHRONOUS,
                durationHelper,
                effects.getVisualStack(),
                frameSize.getWidth(),
                frameSize.getHeight(),
                true);

        final VideoDecoder.FormatListener formatListener = new VideoDecoder.FormatListener() {
            @NonNull
            @Override
            public FormatDrawParams requestDrawParams() {
                return new FormatDrawParams(drawParams, mFrameSize);
            }

            @Override
            public void onVideoFormatLoaded(@NonNull final DecodeParams decodeParams) {
                // Old textures are deleted before new ones are made, so a repeated format callback
                // frees the earlier names. On the first call the array holds zeros, which
                // glDeleteTextures silently ignores.
                GLES30.glDeleteTextures(mTextures.length, mTextures, 0);
                BnBGLUtils.makeYUVTextures(mTextures);
                MediaGLUtils.createTextureStorage(decodeParams, mTextures);
            }
        };

        final DecoderOutputBuffer.FrameListener frameListener = new DecoderOutputBuffer.FrameListener() {
            @WorkerThread
            @Override
            public void onVideoBufferDecoded(@NonNull DecodeParams decodeParams,
                                             int bufferIndex,
                                             @NonNull ByteBuffer byteBuffer,
                                             long timestampUs,
                                             int flags) {
                final long timestampNs = CoreTimeUtils.micro2nano(timestampUs);
                // Drops a frame only when it is earlier than the target by at least one frame
                // time. For a target of 1000 ms, a frame at 980 ms is 20 ms early and is drawn,
                // while one at 960 ms is 40 ms early and is released unused. Any frame at or after
                // the target is drawn.
                if ((timestampNs < mFrameTimeNs) && (Math.abs(timestampNs - mFrameTimeNs) >= ONE_FRAME_TIME)) {
                    mPlayer.releaseBuffer(bufferIndex);
                    return;
                }

                final float timeEffectSec = (float) CoreTimeUtils.nano2sec(timestampNs);
                // Window index 0 is used because the duration helper holds a single range covering
                // the whole source.
                final TimeBundle timeBundle = new TimeBundle(0, CoreTimeUtils.nano2milli(timestampNs));
                final GlViewPortSize viewPortSize = new GlViewPortSize(0, 0, frameSize.getWidth(), frameSize.getHeight());

                // Targets the default framebuffer, which is the offscreen surface, and clears it
                // before the effects are drawn.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                MediaGLUtils.updateTexturesData(decodeParams, mTextures, byteBuffer);

                mDrawer.drawOnBuffers(
                        timeEffectSec,
                        decodeParams,
                        mTextures,
                        byteBuffer,
                        timeBundle,
                        viewPortSize
                );

                surface.swapBuffers();

                // RGBA readback needs four bytes per pixel, so a 720x1280 frame takes 3_686_400
                // bytes.
                ByteBuffer pixelBuffer = ByteBuffer.wrap(new byte[frameSize.getWidth() * frameSize.getHeight() * 4]);
                GLES20.glReadPixels(0, 0, frameSize.getWidth(), frameSize.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

                final Bitmap bitmap = Bitmap.createBitmap(frameSize.getWidth(), frameSize.getHeight(), Bitmap.Config.ARGB_8888);

                bitmap.copyPixelsFromBuffer(pixelBuffer);

                // GL rows start at the bottom of the image, so the bitmap is mirrored vertically
                // about its centre. The intermediate bitmap is then recycled.
                final Matrix flip = new Matrix();
                flip.postScale(1, -1, frameSize.getWidth() / 2, frameSize.getHeight() / 2);
                mBitmap = Bitmap.createBitmap(bitmap, 0, 0, frameSize.getWidth(), frameSize.getHeight(), flip, true);
                bitmap.recycle();

                // The buffer is returned to the decoder and playback is asked to stop, so at most
                // one accepted frame is rendered per extraction.
                mPlayer.releaseBuffer(bufferIndex);
                mPlayer.requestStop();
            }
        };

        // The decoder is created only after both listeners exist. The frame listener reads mPlayer
        // only while decoding, when the field is already set.
        mPlayer = decoderFactory.getVideoDecoder(context,
                sourceUri,
                new DecoderOutputBuffer(frameListener),
                formatListener);

        // Registers the whole video, from 0 to the decoder's reported duration, as a single range
        // so the shared duration helper can map time positions for the drawer.
        durationHelper.setVideoRanges(Collections.singletonList(
                new VideoRecordRange(
                        new ParcelUuid(UUID.randomUUID()),
                        mPlayer.getDurationMilliSeconds(),
                        1f,
                        sourceUri,
                        "video/mp4",
                        0,
                        mPlayer.getDurationMilliSeconds(),
                        Rotation.ROTATION_0,
                        drawParams
                )
        ));
    }

    @WorkerThread
    private Bitmap extractBitmapInternal(long frameTimeNs) throws Exception {
        // The target is stored before play() starts because the frame listener compares each
        // decoded timestamp against it.
        mFrameTimeNs = frameTimeNs;
        mPlayer.setStartOffsetNs(frameTimeNs);
        try {
            mPlayer.play();
        } finally {
            // clear() runs even if play() throws. mBitmap is read only after play() returns.
            mPlayer.clear();
        }
        return mBitmap;
    }

    @Override
    public void release() {
        mDrawer.release();
        // Texture deletion needs the extractor's GL context to be current, which is why
        // extractBitmap calls release before makeNothingCurrent.
        GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
    }

    public static Bitmap extractBitmap(@NonNull final Context context,
                                       @NonNull final IMaskRendererFactory maskFactory,
                                       @NonNull final VideoDecoderFactory decoderFactory,
                                       @NonNull final Uri sourceUri,
                                       @NonNull final Effects effects,
                                       long frameTimeMs,
                                       @NonNull final Size frameSize,
                                       @NonNull final VideoDrawParams drawParams) {
        final EglCore eglCore = new EglCore(null, 2);
        final OffscreenSurface dummyEglSurface = new OffscreenSurface(eglCore, frameSize.getWidth(), frameSize.getHeight());
        dummyEglSurface.makeCurrent();
        // Fixes the GL state before drawing: no culling or depth test, a viewport matching the
        // frame, and a transparent black clear colour, after which the shared blend setup is
        // applied.
        GLES30.glDisable(GLES30.GL_CULL_FACE);
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glViewport(0, 0, frameSize.getWidth(), frameSize.getHeight());
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        BnBGLUtils.setupBlend();

        Bitmap bitmap;
        try {
            CoverFrameExtractor coverFrameExtractor = new CoverFrameExtractor(
                    context,
                    maskFactory,
                    decoderFactory,
                    sourceUri,
                    effects,
                    dummyEglSurface,
                    frameSize,
                    drawParams
            );

            try {
                // Converts milliseconds to nanoseconds; for example, 1500 ms becomes 1_500_000_000
                // ns.
                bitmap = coverFrameExtractor.extractBitmapInternal(CoreTimeUtils.milli2nano(frameTimeMs));
            } finally {
                coverFrameExtractor.release();
            }
        } catch (Exception e) {
            // Any failure, including one in the constructor, is printed and turned into a null
            // result.
            e.printStackTrace();
            return null;
        } finally {
            // The EGL objects are torn down in order on every path: the context is detached first,
            // then the surface is released, then the core.
            eglCore.makeNothingCurrent();
            dummyEglSurface.release();
            eglCore.release();
        }

        return bitmap;
    }
}
