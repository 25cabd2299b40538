package com.fenriro.sdk.core.gl.draw;

import com.fenriro.sdk.core.gl.GLReleasable;

/**
 * Draws a decoded frame given as textures (one RGB texture, or the Y, U and V planes) into the current viewport.
 */
public interface ITextureDrawerFormat extends GLReleasable {
    void draw(int colorFormat, boolean flipY, int[] textures, float[] vertexMatrix, float[] textureMatrix);
}
