/*
 * Builds a GL program from the default vertex shader and the debug fragment shader, and binds an
 * input texture to u_image.
 */
package ly.img.android.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_ShapeDrawDebug extends GlProgram  {
    public GlProgramBase_ShapeDrawDebug() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_debug));
    }

    /**
     * -1 marks the u_image location as not yet fetched from the program.
     */
    private int u_image_handle = -1;

    public void setUniformImage(GlTexture t) {
        // Fetched lazily, so the program's uniforms are queried on first use.
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // The texture is always bound on unit 0.
        t.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }
    @Override
    public void onHandlesInvalid() {
        // Clearing it makes the next call look up the location again.
        u_image_handle = -1;
    }
}
