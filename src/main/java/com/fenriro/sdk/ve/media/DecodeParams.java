/*
 * Holds the geometry of one decoded video stream and derives from it the matrices and thumbnail
 * sizes used to draw it. A constructor seeds stride, container and crop from the display size, and
 * loadMediaFormat later replaces them with what the decoder reports. applyExternalRotate adds a
 * caller rotation on top of the stream's own. Each of those paths ends by recomputing the vertex
 * and texture matrices and the thumbnail scale factor. createBitmapByParams passes a raw decoded
 * buffer and these values to a native converter to build a scaled, rotated thumbnail.
 */
package com.fenriro.sdk.ve.media;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Size;

import com.fenriro.sdk.ve.player.VideoDrawParams;

import java.nio.ByteBuffer;
import java.util.Objects;

public class DecodeParams {

    /**
     * Both output arrays are filled in place, and getVertexMatrix and getTextureMatrix return
     * these same arrays, so callers holding them see later recalculations.
     */
    private final float[] mVertexMatrix = new float[16];
    private float[] mTextureMatrix = new float[16];

    private final int mDisplayWidth, mDisplayHeight;
    /**
     * Container size is the decoded buffer size, which becomes at least the stride and slice
     * height once loadMediaFormat has run; the display size is the visible picture and never
     * changes.
     */
    private int mContainerWidth, mContainerHeight;

    private int mCropLeft, mCropRight, mCropTop, mCropBottom;
    private int mStride;
    private int mSliceHeight;
    private int mNormalDataSize;
    /**
     * Rotation carried by the stream itself. mRotationExternal is the caller's extra rotation, and
     * getFinalRotation sums the two modulo 360.
     */
    private int mRotationInternal;
    private int mColorFormat;

    /**
     * Power-of-two divisor applied to the display size for thumbnails. Once construction finishes,
     * calculateThumbOptimalScale has already run, so it is never below 2.
     */
    private int mThumbOptimalScaleFactor = 1;
    private int mRotationExternal;
    private final Size mDrawSize;
    private final VideoDrawParams mDrawParams;

    private static final String CROP_LEFT = "crop-left";
    private static final String CROP_RIGHT = "crop-right";
    private static final String CROP_BOTTOM = "crop-bottom";
    private static final String CROP_TOP = "crop-top";

    static {
        // Loaded during class initialization, so the native convertYUV2Bitmap is bound before any
        // instance exists.
        System.loadLibrary("native-ve-sdk");
    }

    public DecodeParams(
            final int width,
            final int height,
            final int rotation,
            final int colorFormat,
            final VideoDrawParams drawParams,
            final Size drawSize) {
        Matrix.setIdentityM(mVertexMatrix, 0);
        Matrix.setIdentityM(mTextureMatrix, 0);

        mDisplayWidth = width;
        mDisplayHeight = height;

        mRotationInternal = rotation;

        // Initial default values, which may be overridden by loadMediaFormat
        mStride = width;
        mSliceHeight = height;
        mContainerWidth = width;
        mContainerHeight = height;
        mCropLeft = 0;
        mCropRight = width - 1;
        mCropTop = 0;
        mCropBottom = height - 1;
        // Bytes in one 4:2:0 frame: a full-size luma plane plus two quarter-size chroma planes.
        // For example, 1920x1080 gives 3,110,400.
        mNormalDataSize = (width * height * 3) / 2;
        mColorFormat = colorFormat;

        // It should be not null always
        mDrawParams = (drawParams == null) ? VideoDrawParams.getDefault() : drawParams;
        // Null is accepted here; in that case calculateDrawMatrix returns early and both matrices
        // stay at identity.
        mDrawSize = drawSize;

        // Runs only after every field above is set, because both calculations read rotation and
        // sizes.
        calculateDrawMatrix();
        calculateThumbOptimalScale();
    }

    /**
     * The color format is set to YUV420 semi-planar (21).
     */
    public DecodeParams(
            final MediaFormat mediaFormat,
            final VideoDrawParams drawParams,
            final Size drawSize) {
        // A missing width or height falls back to 1. Rotation is read only on API 23 and newer,
        // where KEY_ROTATION exists.
        this(
                mediaFormat.containsKey(MediaFormat.KEY_WIDTH) ? mediaFormat.getInteger(MediaFormat.KEY_WIDTH) : 1,
                mediaFormat.containsKey(MediaFormat.KEY_HEIGHT) ? mediaFormat.getInteger(MediaFormat.KEY_HEIGHT) : 1,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaFormat.containsKey(MediaFormat.KEY_ROTATION) ? mediaFormat.getInteger(MediaFormat.KEY_ROTATION) : 0,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                drawParams,
                drawSize
        );
    }

    /**
     * Updates stride, container size, crop, color format and rotation from the given MediaFormat
     * and recalculates the matrices and thumbnail scale.
     */
    public void loadMediaFormat(MediaFormat mediaFormat) {

        // Stride and slice height are read first because the container size below takes the larger
        // of them and the reported width and height. For example, stride 2048 with width 1920
        // gives container width 2048.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaFormat.containsKey(MediaFormat.KEY_STRIDE)) {
                mStride = mediaFormat.getInteger(MediaFormat.KEY_STRIDE);
            }

            if (mediaFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
                mSliceHeight = mediaFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
            }
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_WIDTH)) {
            mContainerWidth = Math.max(mStride, mediaFormat.getInteger(MediaFormat.KEY_WIDTH));
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            mContainerHeight = Math.max(mSliceHeight, mediaFormat.getInteger(MediaFormat.KEY_HEIGHT));
        }

        if (mediaFormat.containsKey(CROP_LEFT)) {
            mCropLeft = mediaFormat.getInteger(CROP_LEFT);
        }

        if (mediaFormat.containsKey(CROP_RIGHT)) {
            mCropRight = mediaFormat.getInteger(CROP_RIGHT);
        }

        if (mediaFormat.containsKey(CROP_TOP)) {
            mCropTop = mediaFormat.getInteger(CROP_TOP);
        }

        if (mediaFormat.containsKey(CROP_BOTTOM)) {
            mCropBottom = mediaFormat.getInteger(CROP_BOTTOM);
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            mColorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            mRotationInternal = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
        }

        // Recomputed from the container size, not the display size, so padding rows and columns
        // are counted.
        mNormalDataSize = (mContainerWidth * mContainerHeight * 3) / 2;

        calculateDrawMatrix();
        calculateThumbOptimalScale();
    }

    public int getFinalRotation() {
        // For example, internal 270 plus external 180 gives 90.
        return  (mRotationInternal + mRotationExternal) % 360;
    }

    public int getRotationInternal() {
        return mRotationInternal;
    }

    public void applyExternalRotate(int rotation) {
        // Only non-negative multiples of 90 pass. Values of 360 or more are accepted and folded
        // later by getFinalRotation.
        if (rotation < 0 || rotation % 90 != 0) {
            throw new RuntimeException("Wrong angle = " + rotation);
        }
        // Matrices and scale are recomputed only when the value actually changes.
        if (mRotationExternal != rotation) {
            mRotationExternal = rotation;
            calculateDrawMatrix();
            calculateThumbOptimalScale();
        }
    }


    private void calculateDrawMatrix() {
        // Without a draw size no aspect ratio can be formed, so both matrices keep their previous
        // contents.
        if (mDrawSize == null) {
            // We can not continue because DrawSize should return right sizes.
            return;
        }

        double aspectRatio = (double) mDrawSize.getWidth() / (double) mDrawSize.getHeight();

        // The vertex matrix uses the display size, not the container size, so buffer padding does
        // not affect the aspect.
        MediaMatrix.calculateAspectVertexMatrix(
                mDrawParams,
                getFinalRotation(),
                new Size(mDisplayWidth, mDisplayHeight),
                aspectRatio,
                mVertexMatrix
        );

        // Reset first because the crop and rotate helpers multiply onto the current matrix. The
        // result crops in texture space, then rotates around the texture centre by the final
        // rotation.
        Matrix.setIdentityM(mTextureMatrix, 0);
        MediaMatrix.calculateCropTextureMatrix(mDrawParams, mTextureMatrix);
        MediaMatrix.calculateCenterRotateTextureMatrixBasedOnCurrent(mTextureMatrix, getFinalRotation());
    }

    public int getDisplayWidth() {
        return mDisplayWidth;
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    public int getContainerWidth() {
        return mContainerWidth;
    }

    public int getContainerHeight() {
        return mContainerHeight;
    }

    public int getNormalDataSize() {
        return mNormalDataSize;
    }

    public int getColorFormat() {
        return mColorFormat;
    }

    public float[] getVertexMatrix() {
        return mVertexMatrix;
    }

    public float[] getTextureMatrix() {
        return mTextureMatrix;
    }

    public Size getDrawSize() {
        return mDrawSize;
    }

    private static boolean isSwapWidthHeight(int rotation) {
        return rotation == 90 || rotation == 270;
    }

    public void calculateThumbOptimalScale() {
        // At 90 or 270 degrees the picture's on-screen height comes from the container width.
        int destinationDimension = isSwapWidthHeight(getFinalRotation()) ? mContainerWidth : mContainerHeight;

        int thumbnailThresholdSize = 320;
        int scale = 1;
        // The factor doubles at least once, so it is never below 2. For example, 1080 gives 540,
        // which is over 320, and then 270, so the factor is 4.
        do {
            scale *= 2;
        } while (destinationDimension / scale > thumbnailThresholdSize);

        mThumbOptimalScaleFactor = scale;
    }

    public int getThumbnailOptimalScaleFactor() {
        return mThumbOptimalScaleFactor;
    }

    public int getThumbnailWidth() {
        // Width and height swap at 90 or 270 degrees. For example, 1920x1080 at 90 degrees with
        // container width 1920 gets factor 8 and gives a 135x240 thumbnail.
        return  (isSwapWidthHeight(getFinalRotation()) ? mDisplayHeight : mDisplayWidth) / mThumbOptimalScaleFactor;
    }

    public int getThumbnailHeight() {
        return (isSwapWidthHeight(getFinalRotation()) ? mDisplayWidth : mDisplayHeight) / mThumbOptimalScaleFactor;
    }

    public int getRotationExternal() {
        return mRotationExternal;
    }

    /**
     * Not null value. If user does not set params - will be returned constant {@code VideoDrawParams.getDefault()}.
     */
    public VideoDrawParams getDrawParams() {
        return mDrawParams;
    }

    public Bitmap createBitmapByParams(ByteBuffer byteBuffer) {
        int thumbnailScaleFactor = getThumbnailOptimalScaleFactor();
        int width = getThumbnailWidth();
        int height = getThumbnailHeight();

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The converter reads the container-sized buffer and writes into bmp at the scaled,
        // rotated thumbnail size, so bmp is created from the same width and height passed here.
        convertYUV2Bitmap(
                getColorFormat(),
                getContainerWidth(),
                getContainerHeight(),
                getFinalRotation(),
                width,
                height,
                thumbnailScaleFactor,
                byteBuffer,
                bmp
        );

        return bmp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DecodeParams params = (DecodeParams) o;
        // Only decoder geometry, color format and internal rotation take part. External rotation,
        // crop, draw params and draw size do not, and hashCode uses the same fields so the two
        // stay consistent.
        return mDisplayWidth == params.mDisplayWidth &&
                mDisplayHeight == params.mDisplayHeight &&
                mContainerWidth == params.mContainerWidth &&
                mContainerHeight == params.mContainerHeight &&
                mRotationInternal == params.mRotationInternal &&
                mColorFormat == params.mColorFormat &&
                mStride == params.mStride &&
                mSliceHeight == params.mSliceHeight;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDisplayWidth, mDisplayHeight, mContainerWidth, mContainerHeight, mRotationInternal, mColorFormat, mStride, mSliceHeight);
    }

    private static native void convertYUV2Bitmap(
            int av_pixel_format_id,
            int width,
            int height,
            int rotation,
            int dstWidth,
            int dstHeight,
            int thumbnailScaleFactor,
            ByteBuffer byteBuffer,
            Bitmap destinationBitmap
    );
}
