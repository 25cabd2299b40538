/*
 * Runs a softmax compute shader over the input plane. Its width, height, a channel value and the
 * plane size are declared as constants, and before each dispatch the output texture chosen by the
 * program's OUTPUT_NUM value is bound as a write-only image.
 */
package nn.ops;

import android.opengl.GLES31;

import compute.ComputeNode;
import compute.ComputeProgram;

import shader.ShaderConstant;

import java.util.List;

public class Softmax extends ComputeNode {
    private final int outputIndex;

    public Softmax(int batch, int nodeNum, ComputeProgram program) {
        super(batch, nodeNum, program, null, 0);

        outputIndex = program.getUniformLocation("OUTPUT_NUM");
    }

    @Override
    protected String getShaderSource() {
        return "shaders/operations/softmax.glsl";
    }

    @Override
    protected void declareConstants(List<ShaderConstant> list, ComputeProgram program) {
        list.add(ShaderConstant.of("width", program.getInputDepth()));
        list.add(ShaderConstant.of("height", program.getInputRows()));
        list.add(ShaderConstant.of("channel", program.getUniformLocation("OUT_CHANNEL")));
        list.add(ShaderConstant.of("plane", program.getInputPixelCount()));
    }

    @Override
    protected void beforeDispatch(float[] matrix, int[] inputs, int[] outputs) {
        // Binds to image unit 6 as layered RGBA16F at level 0; outputIndex must be a valid index
        // into outputs, or this throws.
        GLES31.glBindImageTexture(6, outputs[outputIndex], 0, true, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA16F);
    }
}
