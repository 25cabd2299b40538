/*
 * Builds a GL program from the default vertex shader and the PNG-preparation fragment shader. It
 * binds an input texture to the u_image uniform on texture unit 0.
 */
package ly.img.android.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_ConvertFromBGRA extends GlProgram  {
    public GlProgramBase_ConvertFromBGRA() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_prepare_png_data));
    }

    /**
     * A value of -1 means the uniform location has not been looked up yet.
     */
    private int u_image_handle = -1;

    public void setUniformImage(GlTexture t) {
        // The location is looked up once, then reused until the handles become invalid.
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        t.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }
    @Override
    public void onHandlesInvalid() {
        // Resetting to -1 forces a fresh lookup on the next setUniformImage call.
        u_image_handle = -1;
    }
}
