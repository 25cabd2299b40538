/*
 * Copies one selected input texture into the compute graph. The INPUT_NUM value read from the
 * program picks which entry of the inputs array is attached before each dispatch, and the shader
 * receives only the output width and height.
 */
package nn.ops;

import android.opengl.GLES31;

import com.fenriro.utils.a_2;

import compute.ComputeNode;
import compute.ComputeProgram;

import shader.ShaderConstant;

import java.util.List;

public class DirectInput extends ComputeNode {

    private final int textureYLocation;
    private final int inputIndex;

    public DirectInput(int batch, int nodeNum, ComputeProgram program) {
        super(batch, nodeNum, program, null, 0);
        textureYLocation = GLES31.glGetUniformLocation(programId, "textureCameraY");
        inputIndex = program.getUniformLocation("INPUT_NUM");
    }

    @Override
    protected String getShaderSource() {
        return "shaders/operations/input_direct.glsl";
    }

    @Override
    protected void declareConstants(List<ShaderConstant> list, ComputeProgram program) {
        list.add(ShaderConstant.of("width", program.getOutputWidth()));
        list.add(ShaderConstant.of("height", program.getOutputHeight()));
    }

    @Override
    public void beforeDispatch(float[] matrix, int[] inputs, int[] outputs) {
        // inputIndex must be a valid index into inputs, or this throws
        // ArrayIndexOutOfBoundsException.
        a_2.a(0, textureYLocation, inputs[inputIndex], false);
    }
}
