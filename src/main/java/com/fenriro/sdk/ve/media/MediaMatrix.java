/*
 * Static helpers that build 4x4 matrices in the column-major layout of android.opengl.Matrix for
 * drawing video. One builds a vertex matrix that scales a quad to the surface's aspect ratio.
 * Others build texture matrices that crop and rotate about the texture centre, and one fits an
 * affine texture matrix from three point pairs. The rotation helpers share two precomputed
 * translations by plus and minus 0.5, which move the centre to the origin and back.
 */
package com.fenriro.sdk.ve.media;

import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Size;

import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.ve.player.VideoDrawParams;
import com.fenriro.sdk.ve.player.VideoScaleType;

import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

public final class MediaMatrix {
    private static final float[] TRANSLATE_POSITIVE_MATRIX;
    private static final float[] TRANSLATE_NEGATIVE_MATRIX;

    static {
        // Built once and only read afterwards, so every call shares them.
        TRANSLATE_POSITIVE_MATRIX = BnBGLUtils.getNewIdentityMatrix();
        Matrix.translateM(TRANSLATE_POSITIVE_MATRIX, 0, 0.5f, 0.5f, 0f);

        TRANSLATE_NEGATIVE_MATRIX = BnBGLUtils.getNewIdentityMatrix();
        Matrix.translateM(TRANSLATE_NEGATIVE_MATRIX, 0, -0.5f, -0.5f, 0f);
    }

    private MediaMatrix() {
    }

    /**
     * Use it to create vertexMatrix.
     *
     * @param params        VideoDrawParams with crop rect and scale type
     * @param videoRotation rotation of the video in degrees
     * @param videoSize     video size
     * @param aspectRatio   Aspect Ratio of RenderTarget/Surface where we draw video.
     * @param outMatrix     Returned matrix.
     */
    public static void calculateAspectVertexMatrix(
            final VideoDrawParams params,
            final int videoRotation,
            final Size videoSize,
            final double aspectRatio,
            final float[] outMatrix) {

        RectF cropRect = params.getNormalizedCropRect();
        // The ratio is taken from the cropped region, so changing the crop changes the fit.
        double width = videoSize.getWidth() * cropRect.width();
        double height = videoSize.getHeight() * cropRect.height();
        boolean isSwapped = videoRotation == 90 || videoRotation == 270;

        double videoRatio =
                (isSwapped ? height : width)
                        / (isSwapped ? width : height);

        double scaleX = 1.0;
        double scaleY = 1.0;
        // Here && binds tighter than ||. With Center, one axis is scaled by at least 1, so the
        // quad covers the surface; otherwise one axis is scaled by at most 1, so it fits inside.
        // For example, 1920x1080 on a square surface gives videoRatio 1.78: Center yields scaleX
        // 1.78, and other types yield scaleY 0.5625.
        if (params.getScaleType() instanceof VideoScaleType.Center && aspectRatio < videoRatio || !(params.getScaleType() instanceof VideoScaleType.Center) && aspectRatio > videoRatio) {
            scaleX *= videoRatio / aspectRatio;
        } else {
            scaleY *= aspectRatio / videoRatio;
        }

        Matrix.setIdentityM(outMatrix, 0);
        Matrix.scaleM(outMatrix, 0, (float) scaleX, (float) scaleY, 1f);
    }

    /**
     * Calculate textureMatrix to crop video. We don't rotate here.
     */
    public static void calculateCropTextureMatrix(
            final VideoDrawParams params,
            final float[] outMatrix) {

        RectF cropRect = params.getNormalizedCropRect();

        // Post-multiplies onto outMatrix, so the caller must start from identity. The y offset
        // uses 1 - bottom, which measures the rect from the top. For example, rect 0.25,0,0.75,0.5
        // maps texture (0,0) to (0.25,0.5) and (1,1) to (0.75,1).
        Matrix.translateM(outMatrix, 0, cropRect.left, 1f - cropRect.bottom, 0f);
        Matrix.scaleM(outMatrix, 0, cropRect.width(), cropRect.height(), 1f);
    }

    /**
     * Create rotated matrix by angle and rotate by center of video (rotation from 0, 0)
     *
     * @param textureMatrix matrix to rotate
     * @param rotation      rotation for video
     */
    public static void calculateCenterRotateTextureMatrix(
            final float[] textureMatrix,
            final int rotation) {

        float[] rotateMat = new float[16];
        float[] bufferMat32 = new float[16];

        Matrix.setIdentityM(rotateMat, 0);
        // Overwrites textureMatrix regardless of its input, building T(+0.5) x R x T(-0.5) so the
        // rotation pivots on (0.5,0.5). The angle passed to setRotateM is the negated rotation.
        Matrix.setRotateM(rotateMat, 0, -rotation, 0f, 0f, 1f);

        Matrix.multiplyMM(bufferMat32, 0, TRANSLATE_POSITIVE_MATRIX, 0, rotateMat, 0);
        Matrix.multiplyMM(textureMatrix, 0, bufferMat32, 0, TRANSLATE_NEGATIVE_MATRIX, 0);
    }

    /**
     * Create rotated matrix by angle and rotate by center of video (rotation from inMatrix)
     *
     * @param inoutMatrix matrix to rotate
     * @param rotation    rotation for video
     */
    public static void calculateCenterRotateTextureMatrixBasedOnCurrent(
            final float[] inoutMatrix,
            final int rotation) {

        float[] rotateMat = BnBGLUtils.getNewIdentityMatrix();
        float[] bufferMat32 = BnBGLUtils.getNewIdentityMatrix();
        float[] bufferMat32Second = BnBGLUtils.getNewIdentityMatrix();

        Matrix.setRotateM(rotateMat, 0, -rotation, 0f, 0f, 1f);

        Matrix.multiplyMM(bufferMat32, 0, TRANSLATE_POSITIVE_MATRIX, 0, rotateMat, 0);
        Matrix.multiplyMM(bufferMat32Second, 0, bufferMat32, 0, TRANSLATE_NEGATIVE_MATRIX, 0);

        // The rotation is applied on top of whatever inoutMatrix already does. The copy through a
        // buffer is needed because multiplyMM gives undefined results when the result array
        // overlaps an input.
        Matrix.multiplyMM(bufferMat32, 0, bufferMat32Second, 0, inoutMatrix, 0);
        System.arraycopy(bufferMat32, 0, inoutMatrix, 0, 16);
    }

    /**
     * Finds the 2D affine map that sends the points (0,0), (0,1) and (1,1) to the same corners,
     * scaled by dw/cw and dh/ch and turned by rotation. It solves dest = T x source by multiplying
     * with the inverse of the source matrix.
     */
    public static void calculateAffineRotateTextureMatrix(int rotation, int dw, int dh, int cw, int ch, float[] outMatrix) {

        float scaleX = (float) dw / cw;
        float scaleY = (float) dh / ch;

        // Each column is one point in homogeneous form: the rows hold x, y and 1.
        double[][] source = {
                {0, 0, 1},
                {0, 1, 1},
                {1, 1, 1},
        };
        double[][] dest = {
                {0, 0, 1},
                {0, 1, 1},
        };

        // At 0 degrees the points go to (0,0), (0,sY) and (sX,sY), which gives x' = sX·x and y' =
        // sY·y. Any angle not listed keeps the default dest, which maps each point to itself.
        if (rotation == 0) {
            dest = new double[2][];
            dest[0] = new double[]{0, 0, scaleX};
            dest[1] = new double[]{0, scaleY, scaleY};
        } else if (rotation == 90) {
            dest = new double[2][];
            dest[0] = new double[]{0, scaleX, scaleX};
            dest[1] = new double[]{scaleY, scaleY, 0};
        } else if (rotation == 180) {
            dest = new double[2][];
            dest[0] = new double[]{scaleX, scaleX, 0};
            dest[1] = new double[]{scaleY, 0, 0};
        } else if (rotation == 270) {
            dest = new double[][]{
                    {scaleX, 0, 0},
                    {0, 0, scaleY}
            };
        }

        RealMatrix sourceM = MatrixUtils.createRealMatrix(source);
        RealMatrix destM = MatrixUtils.createRealMatrix(dest);

        RealMatrix t = destM.multiply(new LUDecomposition(sourceM).getSolver().getInverse());

        // Set the rotation and scale matrix
        double a = t.getEntry(0, 0);
        double b = t.getEntry(0, 1);
        double c = t.getEntry(0, 2);
        double d = t.getEntry(1, 0);
        double e = t.getEntry(1, 1);
        double f = t.getEntry(1, 2);

        // transposed matrix
        float[] affine = new float[]{
                (float) a, (float) b, 0f, (float) c,
                (float) d, (float) e, 0f, (float) f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
        };

        // The affine rows were written row-major; transposing gives the column-major order OpenGL
        // expects, which puts the translation c and f in the last column.
        Matrix.transposeM(outMatrix, 0, affine, 0);
    }
}
