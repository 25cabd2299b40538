/*
 * Builds a GL program from the tile vertex and fragment shaders, and binds the tile's texture to
 * u_image.
 */
package ly.img.android.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_TileDraw extends GlProgram  {
    public GlProgramBase_TileDraw() {
        super(new GlVertexShader(R.raw.vertex_shader_tile), new GlFragmentShader(R.raw.fragment_shader_tile));
    }

    /**
     * Stays -1 until the first setUniformImage call.
     */
    private int u_image_handle = -1;

    public void setUniformImage(GlTexture t) {
        // Lazy lookup, which is repeated after onHandlesInvalid.
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // Uses texture unit 0 for the image.
        t.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }
    @Override
    public void onHandlesInvalid() {
        // Forces the uniform location to be queried again.
        u_image_handle = -1;
    }
}
