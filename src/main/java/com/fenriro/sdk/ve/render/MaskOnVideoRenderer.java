/*
 * Feeds decoded video frames to an effect player and draws the processed result into a
 * caller-supplied framebuffer. Each frame enters through one of two paths. setExtTexturePicture
 * hands the player the GPU texture and also shrinks it into a small RGBA framebuffer, whose pixels
 * are read back as the image data. setYUVPicture wraps the decoded buffer's Y, U and V planes as
 * views over the same memory. Either path stores the frame in mFullImageData, which render pushes
 * to the player before drawing, so render does nothing until one of them has run. Draw size starts
 * at a 9:16 default and follows each frame's aspect afterwards.
 */
package com.fenriro.sdk.ve.render;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

import com.fenriro.sdk.core.IEffectPlayer;
import com.fenriro.sdk.core.VideoResolution;
import com.fenriro.sdk.core.VideoResolutionKt;
import com.fenriro.sdk.core.effects.IVisualMaskEffectDrawable;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.params.CameraOrientation;
import com.fenriro.sdk.core.params.ConsistencyMode;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.ve.media.DecodeParams;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class MaskOnVideoRenderer implements IMaskRenderer
{
    private static final String TAG = "MaskOnVideoRenderer";

    /**
     * Kept so applyEffect can choose between synchronous and asynchronous effect loading.
     */
    private final ConsistencyMode mConsistencyMode;
    private IEffectPlayer mPlayer;

    private RenderBuffer mPushRenderBuffer;
    private GLDrawTextureRGB mDrawExt;
    private Size mDrawSize;
    /**
     * Upper bound on the short side of the draw size; see updateRenderTransformation.
     */
    private final int mDrawResolution;
    private Size mSdkPushSize;

    private int mEffectPlayerExtTex = 0;
    private int mEffectPlayerExtTexWidth = 0;
    private int mEffectPlayerExtTexHeight = 0;
    /**
     * Last value sent to setUseExtCamTex; starts false, so the player is never told to turn it off
     * before it was turned on.
     */
    private boolean mUseEffectPlayerTex = false;

    /**
     * Counts texture frames over the renderer's lifetime and is never reset.
     */
    private long mPassedTexFrames = 0;
    private ByteBuffer mSDKPushData;
    private FullImageDataParams mFullImageData;

    /**
     * Null until the first effect load or unload; release uses that to decide whether playback was
     * ever started.
     */
    private Uri mUri;

    public MaskOnVideoRenderer(final IEffectPlayer effectPlayer, final int drawResolution, final ConsistencyMode consistencyMode)
    {
        mDrawResolution = drawResolution;
        // 9:16 aspect ratio
        mDrawSize = VideoResolutionKt.provideForAspect(drawResolution, 0.5625);
        mConsistencyMode = consistencyMode;

        try
        {
            // Assigned before the calls below, so the player is kept and usable even if one of
            // them throws and only the log runs.
            mPlayer = effectPlayer;
            mPlayer.setRenderConsistencyMode(consistencyMode);
            mPlayer.surfaceCreated(mDrawSize.getWidth(), mDrawSize.getHeight());
            mPlayer.setEffectSize(mDrawSize.getWidth(), mDrawSize.getHeight());
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Error while creating EffectPlayer. Size = " + mDrawSize.toString(), ex);
        }

        BnBGLUtils.checkGlError("Mask Renderer Create");
    }

    @Override
    public boolean setExtTexturePicture(final int texName, final DecodeParams params)
    {
        // Must run before the framebuffer bind below, because it may recreate mPushRenderBuffer
        // and mSDKPushData for a new push size.
        initializeTexIfNeeded(texName, params.getDisplayWidth(), params.getDisplayHeight());
        setUseExtEffectPlayerTex(true);
        updateRenderTransformation(params.getDisplayWidth(), params.getDisplayHeight());

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPushRenderBuffer.getFrameBufferId());
        GLES20.glViewport(0, 0, mSdkPushSize.getWidth(), mSdkPushSize.getHeight());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Draws the decoded texture scaled into the small push framebuffer set up by the viewport
        // above.
        mDrawExt.draw(true, texName);

        // Rewinding before the read makes glReadPixels fill from offset 0; rewinding after lets
        // the consumer read from the start. The buffer holds exactly width * 4 * height bytes,
        // matching one RGBA read.
        mSDKPushData.rewind();
        GLES20.glReadPixels(0, 0, mSdkPushSize.getWidth(), mSdkPushSize.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mSDKPushData);
        mSDKPushData.rewind();

        CameraOrientation camOrientation = getOrientation(params);
        // Row stride is width * 4 because the readback is tightly packed RGBA.
        mFullImageData = new FullImageDataParams(mSDKPushData,
                                                 mSdkPushSize.getWidth(),
                                                 mSdkPushSize.getHeight(),
                                                 mSdkPushSize.getWidth() * 4,
                                                 camOrientation,
                                                 false,
                                                 0);

        ++mPassedTexFrames;

        // The first texture frame returns false and every later one returns true.
        return mPassedTexFrames > 1;
    }

    @Override
    public void setYUVPicture(final ByteBuffer data, final DecodeParams params)
    {
        setUseExtEffectPlayerTex(false);
        updateRenderTransformation(params.getDisplayWidth(), params.getDisplayHeight());

        // Planes are laid out by container size, so offsets and strides use it rather than the
        // display size.
        final int yRowStride = params.getContainerWidth();
        final int size = params.getContainerWidth() * params.getContainerHeight();
        final CameraOrientation orientation = getOrientation(params);

        // Planar layout: for a 1280x720 container, size is 921600, so U starts at 921600, V at
        // 1152000 (size * 5 / 4), and each chroma row is 640 bytes.
        if (params.getColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
        {
            data.position(size);
            // slice() shares content with data, so the U and V buffers are views into the decoded
            // frame. The caller's buffer must therefore stay unchanged until render has pushed it.
            final ByteBuffer u = data.slice();
            data.position(size * 5 / 4);
            final ByteBuffer v = data.slice();

            int uvRowStride = yRowStride / 2;

            mFullImageData = new FullImageDataParams(params.getDisplayWidth(),
                                                     params.getDisplayHeight(),
                                                     data.rewind(),
                                                     u,
                                                     v,
                                                     yRowStride,
                                                     uvRowStride,
                                                     uvRowStride,
                                                     1,
                                                     1,
                                                     1,
                                                     orientation,
                                                     false,
                                                     0,
                                                     ImageFormat.YUV_420_888);
        }
        else
        {
            // Any other color format is treated as interleaved chroma with U first: U starts right
            // after Y, V one byte later. Both use the full Y row stride, and the stride arguments
            // are 2 instead of 1 because chroma samples alternate.
            data.position(size);
            final ByteBuffer u = data.slice();
            data.position(size + 1);
            final ByteBuffer v = data.slice();

            mFullImageData = new FullImageDataParams(params.getDisplayWidth(),
                                                     params.getDisplayHeight(),
                                                     data.rewind(),
                                                     u,
                                                     v,
                                                     yRowStride,
                                                     yRowStride,
                                                     yRowStride,
                                                     1,
                                                     2,
                                                     2,
                                                     orientation,
                                                     false,
                                                     0,
                                                     ImageFormat.YUV_420_888);
        }
    }

    @Override
    public void applyEffect(final IVisualMaskEffectDrawable mask)
    {
        final Uri maskUri = mask.getEffectUri();
        // Reloads only when the URI differs from the current one, so repeated calls with the same
        // mask are cheap. Playback is restarted after every load.
        if(maskUri != null && ! maskUri.equals(mUri) && mPlayer != null)
        {
            if (mConsistencyMode == ConsistencyMode.SYNCHRONOUS) {
                mPlayer.loadEffect(maskUri.toString());
            } else {
                mPlayer.loadEffectAsync(maskUri.toString(), null);
            }
            mPlayer.playbackPlay();
            mUri = maskUri;
        }
    }

    @Override
    public void unloadEffect()
    {
        if(mPlayer != null)
        {
            mPlayer.unloadEffect();
            // Resetting to EMPTY instead of null makes the next applyEffect with the previous mask
            // load it again, and still lets release stop playback.
            mUri = Uri.EMPTY;
        }
    }

    @Override
    public Size getDrawSize()
    {
        return mDrawSize;
    }

    @Override
    public void render(final int sourceTex,
                       final int targetFBO,
                       final FloatBuffer texMatrix,
                       final float deltaTime,
                       final float frameTime)
    {
        if (mPlayer != null && mFullImageData != null)
        {
            // Pushes the most recently prepared frame, so calling render again without a new
            // picture pushes the same data again.
            mPlayer.pushFrame(mFullImageData);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFBO);
            GLES20.glViewport(0, 0, mDrawSize.getWidth(), mDrawSize.getHeight());
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Busy-waits on the GL thread until draw returns something other than -1.
            while (mPlayer.draw() == -1)
            {
                // repeat while draw() returns -1
            }
        }
    }

    @Override
    public void release()
    {
        // playbackStop is skipped when no effect was ever loaded or unloaded, since mUri is still
        // null then.
        if(mUri != null && mPlayer != null) { mPlayer.playbackStop(); }
        if(mPlayer != null)
        {
            mPlayer.surfaceDestroyed();
            // Once the player is cleared, the methods that check mPlayer leave it out, so the
            // renderer is not meant to be used after release.
            mPlayer = null;
        }

        if (mDrawExt != null) { mDrawExt.release(); }
        if (mPushRenderBuffer != null) { mPushRenderBuffer.release(); }
    }

    private void initializeTexIfNeeded(final int textureId, final int frameWidth, final int frameHeight)
    {
        if(mDrawExt == null)
        {
            mDrawExt = new GLDrawTextureRGB(true);
        }

        // Push size is derived from the VGA240 size and the frame aspect. The framebuffer and
        // readback buffer are reallocated only when that size changes, not on every frame.
        final Size newSdkPushSize = VideoResolutionKt.provideForAspect(VideoResolution.Exact.VGA240.getSize(), (double) frameWidth / frameHeight);
        if(mPushRenderBuffer == null || !newSdkPushSize.equals(mSdkPushSize))
        {
            mSdkPushSize = newSdkPushSize;

            if (mPushRenderBuffer != null) {
                mPushRenderBuffer.release();
            }

            mPushRenderBuffer = RenderBuffer.prepareFrameBuffer(mSdkPushSize.getWidth(), mSdkPushSize.getHeight(), false);
            mSDKPushData = ByteBuffer.allocateDirect(mSdkPushSize.getWidth() * 4 * mSdkPushSize.getHeight());
        }

        // The external texture is registered again when either the texture id or the frame
        // dimensions change. The tracking fields only update while a player exists.
        boolean userTexChanged = frameWidth != mEffectPlayerExtTexWidth || frameHeight != mEffectPlayerExtTexHeight;
        if(mPlayer != null && (textureId != mEffectPlayerExtTex || userTexChanged))
        {
            mEffectPlayerExtTex = textureId;
            mEffectPlayerExtTexWidth = frameWidth;
            mEffectPlayerExtTexHeight = frameHeight;

            mPlayer.setExternalCameraTexture(textureId, frameWidth, frameHeight);
        }
    }

    private void setUseExtEffectPlayerTex(final boolean useExtEffectPlayerTex)
    {
        if(mUseEffectPlayerTex != useExtEffectPlayerTex && mPlayer != null)
        {
            mPlayer.setUseExtCamTex(useExtEffectPlayerTex);
            mUseEffectPlayerTex = useExtEffectPlayerTex;
        }
    }

    private CameraOrientation getOrientation(final DecodeParams params)
    {
        // Only 90 and 270 count as portrait and map to DEG_180; 0, 180 or any other value map to
        // DEG_0.
        final boolean isPortrait = params.getFinalRotation() == 90 || params.getFinalRotation() == 270;
        return isPortrait ? CameraOrientation.DEG_180 : CameraOrientation.DEG_0;
    }

    private void updateRenderTransformation(int frameWidth, int frameHeight)
    {
        if(mPlayer==null)
        {
            return;
        }

        // Short side is capped by both mDrawResolution and the frame. For example, a 1920x1080
        // frame with mDrawResolution 1280 gives min(1280, 1080) = 1080 at aspect 1920/1080. The
        // player surface is resized only when the resulting size changes.
        int resolution = Math.min(mDrawResolution, Math.min(frameWidth, frameHeight));
        final Size newDrawSize =
                VideoResolutionKt.provideForAspect(resolution, (double) frameWidth / frameHeight);
        if (! newDrawSize.equals(mDrawSize))
        {
            mDrawSize = newDrawSize;
            mPlayer.surfaceChanged(mDrawSize.getWidth(), mDrawSize.getHeight());
            mPlayer.setEffectSize(mDrawSize.getWidth(), mDrawSize.getHeight());
        }
    }
}
