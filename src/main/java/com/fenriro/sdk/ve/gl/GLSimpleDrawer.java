/*
 * Draws decoded frame textures by sending each call to either an RGB or a YUV texture drawer,
 * chosen by the frame's color format. The vertex and texture matrices come from the decode
 * parameters. Both drawers are created in the constructor and released together.
 */
package com.fenriro.sdk.ve.gl;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGBDebug;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureYUV;
import com.fenriro.sdk.core.gl.draw.ITextureDrawerFormat;
import com.fenriro.sdk.ve.media.DecodeParams;

public class GLSimpleDrawer implements GLReleasable {

    private final ITextureDrawerFormat mRGBDrawer;
    private final ITextureDrawerFormat mYUVDrawer;

    public GLSimpleDrawer() {
        this(false);
    }

    /**
     * With isDebug set, the RGB path uses the debug drawer variant, and the YUV drawer is the same
     * either way.
     */
    public GLSimpleDrawer(boolean isDebug) {
        mYUVDrawer = new GLDrawTextureYUV(false);
        mRGBDrawer = isDebug ? new GLDrawTextureRGBDebug(false) : new GLDrawTextureRGB(false);
    }

    public void draw(DecodeParams decodeParams, @NonNull int[] srcTextures) {
        // Only color format 1 goes to the RGB drawer, and every other value falls through to the
        // YUV drawer, which gets true instead of false as its second argument.
        if (decodeParams.getColorFormat() == 1) {
            mRGBDrawer.draw(decodeParams.getColorFormat(), false, srcTextures,
                    decodeParams.getVertexMatrix(), decodeParams.getTextureMatrix()
            );
        } else {
            mYUVDrawer.draw(decodeParams.getColorFormat(), true, srcTextures,
                    decodeParams.getVertexMatrix(), decodeParams.getTextureMatrix()
            );
        }
    }

    @Override
    public void release() {
        mYUVDrawer.release();
        mRGBDrawer.release();
    }
}
