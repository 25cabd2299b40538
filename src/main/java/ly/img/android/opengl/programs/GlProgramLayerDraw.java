/*
 * Layer-drawing program that passes a blend mode to its shader as an integer.
 */
package ly.img.android.opengl.programs;

import ly.img.android.pesdk.backend.model.constant.BlendMode;

public class GlProgramLayerDraw extends GlProgramBase_LayerDraw {

    public void setUniformBlendmode(BlendMode blendMode) {
        // A null blend mode sends 0, the same value as the first constant's ordinal.
        if (blendMode == null) {
            super.setUniformBlendmode(0);
        } else {
            super.setUniformBlendmode(blendMode.ordinal());
        }
    }
}
