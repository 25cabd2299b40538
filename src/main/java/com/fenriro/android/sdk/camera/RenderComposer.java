/*
 * Composes frames from several picture-in-picture sources with GL. Each source is wrapped in a
 * bundle that keeps its vertex buffer, an optional shape mask texture and its last frame's draw
 * data. Under the DEFAULT_2 composition only the camera source is drawn, straight with its mask.
 * Under any other composition every listed source is drawn into its own rectangle, with blending,
 * in list order. Rectangles and masks are rebuilt when the composition changes or when a source's
 * frame size appears or changes; composeDraw checks for that each frame. Playback and audio calls
 * go out to every source, and the GL methods need a current context.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;

import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.IAudioDataSender;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.core.gl.draw.GLTextureUniDraw;
import com.fenriro.sdk.core.pip.IPictureInPictureSource;
import com.fenriro.sdk.core.pip.PictureInPictureDrawData;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;
import com.fenriro.sdk.core.pip.params.PiPParamsSource;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceDrawData;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RenderComposer implements GLReleasable {

    /**
     * Full-screen rectangle vertex data.  Coordinates are X,Y,Z.
     */
    private static final float[] FULL_SCREEN_RECT = {
            -1.0f, -1.0f, 0.0f,  // 0 bottom left
            1.0f, -1.0f, 0.0f,  // 1 bottom right
            -1.0f, 1.0f, 0.0f,  // 2 top left
            1.0f, 1.0f, 0.0f   // 3 top right
    };

    private final GLTextureUniDraw mTextureDrawer;
    private final Size mRenderSize;
    /**
     * Orthographic matrix mapping pixel coordinates (0..width, 0..height) to clip space, so vertex
     * buffers can hold pixel rectangles. With a 720x1280 render size, (360, 640) maps to (0, 0).
     */
    private final float[] mScreenMatrix = new float[16];
    private final List<PiPSourceBundle> mPictureSources = new ArrayList<>();
    /**
     * While this is DEFAULT_2, composeDraw takes the camera-only path.
     */
    private PiPParamsComposition mComposition = PiPParamsComposition.DEFAULT_2;

    public RenderComposer(Size renderSize) {
        mRenderSize = renderSize;
        mTextureDrawer = new GLTextureUniDraw();
        Matrix.orthoM(mScreenMatrix, 0, 0, renderSize.getWidth(), 0, renderSize.getHeight(), -1, 1);
    }

    /**
     * Geometry is computed only for sources already set. Sources added later still get geometry,
     * because their first frame flags a change that detectSizeChange then handles.
     */
    public void setComposition(PiPParamsComposition composition) {
        mComposition = composition;
        onSizeOrCompositionChange(composition);
    }

    /**
     * Initialises only the sources present at call time, so call setupSources first, on a thread
     * with a current context.
     */
    public void init() {
        mTextureDrawer.glInit();
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.init();
        }
    }

    /**
     * Replaces the whole list. Each new bundle starts with full-screen quad vertices, no mask and
     * no draw data.
     */
    public void setupSources(IPictureInPictureSource... pictureSources) {
        mPictureSources.clear();
        for (IPictureInPictureSource source : pictureSources) {
            mPictureSources.add(new PiPSourceBundle(source));
        }
    }

    public final List<AudioEncodeSourceParams> getAudioEncodeParams() {
        List<AudioEncodeSourceParams> list =
                new ArrayList<>();
        // Walks only as many composition entries as there are sources. Each entry's source is
        // found by type, and sources that report no audio parameters are left out.
        int size = Math.min(mPictureSources.size(), mComposition.getParams().size());
        for (int i = 0; i < size; i++) {
            PiPParamsSource paramsSource = mComposition.getParams().get(i);
            PiPSourceBundle bundle = getSourceByType(paramsSource.getType());
            AudioEncodeSourceParams source = bundle.source.getAudioEncodeParams();
            if (source != null) {
                list.add(source);
            }
        }
        return list;
    }

    public void play(IAudioDataSender sender, long timeBaseNs) {
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.play(sender, timeBaseNs);
        }
    }

    public void stop() {
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.stop();
        }
    }

    public void seekTo(long seekPositionMs) {
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.seekTo(seekPositionMs);
        }
    }

    @Override
    public void release() {
        mTextureDrawer.release();
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.release();
            BnBGLUtils.deleteTextures(bundle.maskTexture);
        }
        mPictureSources.clear();
    }

    /**
     * For each composition entry, the entry's producer computes a rect and shape from the render
     * size and the source's last frame size. A source without a frame yet gets null here: its mask
     * is removed and its quad is zeroed so nothing is drawn.
     */
    private void onSizeOrCompositionChange(PiPParamsComposition compositionParams) {
        int size = Math.min(mPictureSources.size(), compositionParams.getParams().size());
        for (int i = 0; i < size; i++) {
            PiPParamsSource pipParamsSource = compositionParams.getParams().get(i);
            PiPSourceBundle sourceBundle = getSourceByType(pipParamsSource.getType());
            PictureInPictureDrawData drawData = sourceBundle.drawData;
            PiPParamsSourceDrawData paramsDrawData = null;
            if (drawData != null) {
                Size sourcesSize = new Size(drawData.getWidth(), drawData.getHeight());
                paramsDrawData = pipParamsSource.getDrawDataProducer().invoke(mRenderSize, sourcesSize);
            }

            if (paramsDrawData == null) {
                // Setting the flag makes the next detectSizeChange retry this source once a frame
                // arrives.
                sourceBundle.isDrawDataChange = true;
            }
            createMaskFromShape(sourceBundle, paramsDrawData);
            rectToVertexBuffer(sourceBundle.vertexBuffer, paramsDrawData);
        }
    }

    public void composeDraw(long frameTimeNanos) {
        // Default path: only the camera texture is drawn, with its mask and no matrices. A missing
        // camera source throws from getSourceByType.
        if (mComposition.equals(PiPParamsComposition.DEFAULT_2)) {
            PiPSourceBundle source = getSourceByType(PiPParamsSourceType.CAMERA);
            Objects.requireNonNull(source).source.update(frameTimeNanos);
            PictureInPictureDrawData drawData = source.source.update(frameTimeNanos);
            Objects.requireNonNull(drawData);
            mTextureDrawer.draw(drawData.isTextureExternal(), false, drawData.getTextureId(), source.maskTexture, null);
        } else {
            // Every source is updated each frame, and a missing frame or a new size is flagged in
            // its bundle.
            for (PiPSourceBundle sourceBundle : mPictureSources) {
                PictureInPictureDrawData drawData = sourceBundle.source.update(frameTimeNanos);
                sourceBundle.setupDrawData(drawData);
            }
            // Geometry is recomputed before drawing, so a new frame size takes effect in this same
            // frame.
            detectSizeChange();
            BnBGLUtils.setupBlend();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            // With depth testing off, entries are drawn in list order, so later ones blend over
            // earlier ones.
            for (int i = 0; i < mComposition.getParams().size(); i++) {
                PiPParamsSource pipParamsSource = mComposition.getParams().get(i);
                PiPSourceBundle sourceBundle = getSourceByType(pipParamsSource.getType());

                // Sources that gave no frame this time are skipped.
                if (sourceBundle.drawData != null) {
                    mTextureDrawer.drawRect(
                            sourceBundle.vertexBuffer,
                            mScreenMatrix, sourceBundle.drawData.getTextureMatrix(),
                            sourceBundle.drawData.isTextureExternal(),
                            sourceBundle.drawData.isFlipVertical(),
                            sourceBundle.drawData.getTextureId(),
                            sourceBundle.maskTexture);
                }
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Clears every flag even after one is found, so a single recompute covers all sources for this
     * frame.
     */
    private void detectSizeChange() {
        boolean recalculate = false;
        for (PiPSourceBundle sourceBundle : mPictureSources) {
            if (sourceBundle.isDrawDataChange) {
                recalculate = true;
            }
            sourceBundle.isDrawDataChange = false;
        }
        if (recalculate) {
            onSizeOrCompositionChange(mComposition);
        }
    }

    /**
     * Returns the first bundle whose type matches. A type with no bundle throws, so a composition
     * that names an unset type fails here.
     */
    private PiPSourceBundle getSourceByType(PiPParamsSourceType type) {
        for (PiPSourceBundle source : mPictureSources) {
            if (source.source.getType() == type) {
                return source;
            }
        }
        throw new RuntimeException(" Source not found ");
    }

    private static void createMaskFromShape(PiPSourceBundle source, PiPParamsSourceDrawData paramsDrawData) {
        Rect rect = null;
        Shape shape = null;
        if (paramsDrawData != null) {
            rect = paramsDrawData.getRect();
            shape = paramsDrawData.getShape();
        }

        // A mask is built only for a non-empty rect with a shape. Otherwise any existing mask
        // texture is deleted.
        if (rect != null && shape != null && rect.width() > 0 && rect.height() > 0) {
            // mask size is rounded to a multiple of 4
            int width = rect.width() % 4 == 0 ? rect.width() : Math.round(rect.width() / 4.f) * 4;
            // Height is rounded the same way; only the order of the condition differs.
            int height = rect.height() % 4 != 0 ? Math.round(rect.height() / 4.f) * 4 : rect.height();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            shape.resize(width, height);
            shape.draw(canvas, paint);

            // Holds one byte per pixel, which matches the ALPHA_8 bitmap's pixel size.
            ByteBuffer maskBufferRGBA = ByteBuffer.allocateDirect(width * height);
            bitmap.copyPixelsToBuffer(maskBufferRGBA);
            bitmap.recycle();

            // The texture object is created once per bundle and refilled on later changes. A value
            // of 0 means the bundle has no mask.
            if (source.maskTexture == 0) {
                source.maskTexture = BnBGLUtils.createTextureObject();
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, source.maskTexture);
            // Shape coverage is uploaded as luminance. rewind() is needed because
            // copyPixelsToBuffer advanced the buffer's position.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, maskBufferRGBA.rewind());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        } else if (source.maskTexture > 0) {
            // remove mask
            BnBGLUtils.deleteTextures(source.maskTexture);
            // Resetting to 0 stops composeDraw from passing a deleted texture to the drawer.
            source.maskTexture = 0;
        }
    }

    /**
     * Writes the four corners in the same order as FULL_SCREEN_RECT, in pixel units for
     * mScreenMatrix. A rect (0,0,360,640) becomes (0,640), (360,640), (0,0), (360,0), each with z
     * 0.
     */
    private void rectToVertexBuffer(FloatBuffer vertexBuffer,
                                    PiPParamsSourceDrawData paramsDrawData) {
        if (paramsDrawData != null) {
            Rect rect = paramsDrawData.getRect();
            vertexBuffer.rewind();
            vertexBuffer.put(rect.left);
            vertexBuffer.put(rect.bottom);
            vertexBuffer.put(0);
            vertexBuffer.put(rect.right);
            vertexBuffer.put(rect.bottom);
            vertexBuffer.put(0);
            vertexBuffer.put(rect.left);
            vertexBuffer.put(rect.top);
            vertexBuffer.put(0);
            vertexBuffer.put(rect.right);
            vertexBuffer.put(rect.top);
            vertexBuffer.put(0);
            vertexBuffer.rewind();
        } else {
            // Zeroing all twelve floats collapses the quad to a point, so the source draws nothing
            // until it has draw data.
            vertexBuffer.rewind();
            for (int i = 0; i < 12; i++) {
                vertexBuffer.put(0);
            }
            vertexBuffer.rewind();
        }
    }

    /**
     * Per-source state: its geometry, its mask, its last frame data and a flag telling whether
     * geometry must be recomputed.
     */
    private static class PiPSourceBundle {

        private final IPictureInPictureSource source;
        private final FloatBuffer vertexBuffer;

        private int maskTexture;
        /**
         * Set when a frame is missing or its size changes; cleared by detectSizeChange.
         */
        private boolean isDrawDataChange;
        private PictureInPictureDrawData drawData;

        public PiPSourceBundle(IPictureInPictureSource source) {
            this.source = source;
            // Twelve floats of 4 bytes each, in native byte order as GL expects for vertex data.
            vertexBuffer = ByteBuffer.allocateDirect(FULL_SCREEN_RECT.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertexBuffer.put(FULL_SCREEN_RECT).rewind();
        }

        /**
         * Flags a change when the new data is null, when this is the first data, or when the width
         * or height differs. 720x1280 followed by 720x1280 does not flag; 720x1280 followed by
         * 1080x1920 does.
         */
        public void setupDrawData(PictureInPictureDrawData newDrawData) {
            if (newDrawData == null) {
                isDrawDataChange = true;
            } else if (drawData == null) {
                isDrawDataChange = true;
            } else if (newDrawData.getWidth() != drawData.getWidth() || newDrawData.getHeight() !=
                    drawData.getHeight()) {
                isDrawDataChange = true;
            }
            drawData = newDrawData;
        }
    }
}
