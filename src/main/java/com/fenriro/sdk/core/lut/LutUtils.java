/*
 * Prepares 3D lookup-table color grading for OpenGL ES 3.0. It provides a pass-through vertex
 * shader and a fragment shader that looks up each source color in a 3D LUT texture. It also packs
 * a bitmap into tight RGB bytes by dropping alpha, and derives the LUT cube side from the image
 * size.
 */
package com.fenriro.sdk.core.lut;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LutUtils {

    public static final String SHADER_VERTEX_LUT =
            "#version 300 es                             \n" +
            "in vec3 position;                   \n" +
            "in vec2 texCoord;                   \n" +
            "out vec2 texCoordVarying;           \n" +
            "void main()                         \n" +
            "{                                   \n" +
            "gl_Position = vec4(position, 1.0);  \n" +
            "texCoordVarying = texCoord;         \n" +
            "}                                   \n";

    /**
     * Each pixel's RGB is scaled by lut_sa.x and offset by lut_sa.y, then used as a 3D coordinate
     * into tex_lut, so the caller must set lut_sa; the LUT sample, alpha included, becomes the
     * output color.
     */
    public static final String SHADER_FRAGMENT_LUT =
            "#version 300 es                                           \n" +
            "precision mediump float;                          \n" +
            "precision lowp sampler3D;                         \n" +
            "uniform sampler3D tex_lut;                        \n" +
            "uniform vec2 lut_sa;                              \n" +
            "in vec2 texCoordVarying;                          \n" +
            "uniform sampler2D iChannel0;                      \n" +
            "layout(location = 0) out vec4 F;                  \n" +
            "void main() {                                     \n" +
            "vec3 c = texture(iChannel0, texCoordVarying).rgb; \n" +
            "c = c * lut_sa.x + lut_sa.y;                      \n" +
            "F = texture(tex_lut, c);                          \n" +
            "}                                                 \n";

    public static ByteBuffer packBitmapTo3ChBuffer(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int pixelsCount = width * height;
        // Three bytes per pixel against four for the copy below, e.g. 12288 versus 16384 bytes for
        // a 64x64 bitmap.
        final ByteBuffer buffer3ch = ByteBuffer.allocateDirect(pixelsCount * 3);
        final ByteBuffer buffer4ch = ByteBuffer.allocateDirect(pixelsCount * 4);
        bitmap.copyPixelsToBuffer(buffer4ch);
        ((Buffer) buffer4ch).rewind();
        // The loops run width*height times, one pixel each, so their nesting order does not change
        // the byte order.
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                buffer3ch.put(buffer4ch.get());
                buffer3ch.put(buffer4ch.get());
                buffer3ch.put(buffer4ch.get());
                buffer4ch.get(); /* skip alpha value*/
            }
        }
        ((Buffer) buffer4ch).rewind();
        ((Buffer) buffer3ch).rewind();
        return buffer3ch;
    }

    /**
     * Treats the image as a flattened cube of side^3 texels: the area must be exactly 2^3 up to
     * 64^3 and both sides multiples of side, else 0. E.g. 512x512 has area 262144, so side is 64,
     * and 512 % 64 == 0 returns 64.
     */
    public static int getLutSide(final int width, final int height) {
        final int area = width * height;
        int side;
        switch (area) {
            // Any unlisted area returns 0 here, so side is always assigned when the check below
            // runs.
            default:
            case 0:
                return 0;
            case 8:
                side = 2;
                break;
            case 64:
                side = 4;
                break;
            case 512:
                side = 8;
                break;
            case 4096:
                side = 16;
                break;
            case 32_768:
                side = 32;
                break;
            case 262_144:
                side = 64;
        }
        /* checking side */
        if (width % side == 0 && height % side == 0) {
            return side;
        }
        // E.g. 262144x1 has the right area but fails because 1 % 64 != 0.
        return 0;
    }

    public static native int loadLUTTexture(ByteBuffer buf, int from, int to);

    private LutUtils() {
        throw new AssertionError("Constructor invocation is not allowed!");
    }
}
