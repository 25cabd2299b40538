/*
 * Builds a GL program from the default vertex shader and the fragment shader that shifts channel
 * order and converts to YUV.
 */
package ly.img.android.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.R;
import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_ShiftOrderAndConvertToYUV extends GlProgram  {
    public GlProgramBase_ShiftOrderAndConvertToYUV() {
        super(new GlVertexShader(R.raw.vertex_shader_default), new GlFragmentShader(R.raw.fragment_shader_shift_order_and_convert_to_yuv));
    }

    /**
     * Cached u_image location, where -1 means unknown.
     */
    private int u_image_handle = -1;

    public void setUniformImage(GlTexture t) {
        // Querying only when the cache is empty avoids a lookup on every frame.
        if (u_image_handle == -1) {
            u_image_handle = getUniform("u_image");
        }
        // Binds the input on texture unit 0 at the cached location.
        t.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
    }
    @Override
    public void onHandlesInvalid() {
        // Invalid handles drop the cache, so a stale location is never reused.
        u_image_handle = -1;
    }
}
