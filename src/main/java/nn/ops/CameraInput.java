/*
 * Feeds a camera frame into the compute graph. The constructor looks up the Y texture, UV texture
 * and input-matrix uniforms in the node's program. The shader gets the output size and the fixed
 * constants 4 and 3. Before each dispatch the matrix is uploaded and both input textures are
 * attached.
 */
package nn.ops;

import android.opengl.GLES31;

import com.fenriro.utils.a_2;

import compute.ComputeNode;
import compute.ComputeProgram;

import shader.ShaderConstant;

import java.util.List;

public class CameraInput extends ComputeNode {

    private final int textureYLocation;
    private final int textureUVLocation;
    private final int inputMatrixLocation;

    public CameraInput(int batch, int nodeNum, ComputeProgram program) {
        super(batch, nodeNum, program, null, 0);
        textureYLocation = GLES31.glGetUniformLocation(programId, "textureCameraY");
        textureUVLocation = GLES31.glGetUniformLocation(programId, "textureCameraUV");
        inputMatrixLocation = GLES31.glGetUniformLocation(programId, "inputMatrix");
    }

    @Override
    protected String getShaderSource() {
        return "shaders/operations/input_camera.glsl";
    }

    @Override
    protected void declareConstants(List<ShaderConstant> list, ComputeProgram program) {
        list.add(ShaderConstant.of("aspectN", 4));
        list.add(ShaderConstant.of("aspectD", 3));

        list.add(ShaderConstant.of("width", program.getOutputWidth()));
        list.add(ShaderConstant.of("height", program.getOutputHeight()));
    }

    @Override
    public void beforeDispatch(float[] inputMatrix, int[] inputs, int[] outputs) {
        // Uploads one non-transposed 4x4 matrix from offset 0, so inputMatrix needs at least 16
        // floats; the value goes to whichever program is current.
        GLES31.glUniformMatrix4fv(inputMatrixLocation, 1, false, inputMatrix, 0);

        // inputs[0] is paired with 0 and the Y uniform, and inputs[1] with 1 and the UV uniform,
        // so callers must pass the textures in that order.
        a_2.a(0, textureYLocation, inputs[0], false);
        a_2.a(1, textureUVLocation, inputs[1], false);
    }
}
