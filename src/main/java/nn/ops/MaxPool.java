/*
 * Declares a max-pooling compute node whose shader gets the same input, output, kernel, stride and
 * padding constants as the convolution node, with the same axis pairing. It loads no weights and
 * adds no per-dispatch bindings.
 */
package nn.ops;

import compute.ComputeNode;
import compute.ComputeProgram;

import shader.ShaderConstant;

import java.util.List;

public class MaxPool extends ComputeNode {

    public MaxPool(int batch, int nodeNum, ComputeProgram program) {
        super(batch, nodeNum, program, null, 2);
    }

    @Override
    protected String getShaderSource() {
        return "shaders/operations/max_pool.glsl";
    }

    @Override
    protected void declareConstants(List<ShaderConstant> list, ComputeProgram program) {
        // INPUT
        list.add(ShaderConstant.of("inputWidth", program.getInputDepth()));
        list.add(ShaderConstant.of("inputHeight", program.getInputRows()));

        //OUTPUT
        list.add(ShaderConstant.of("outputWidth", program.getOutputWidth()));
        list.add(ShaderConstant.of("outputHeight", program.getOutputHeight()));

        //KERNEL size
        list.add(ShaderConstant.of("kernelSize_x", program.getInputLayoutY()));
        list.add(ShaderConstant.of("kernelSize_y", program.getInputLayoutX()));

        list.add(ShaderConstant.of("stride_x", program.getOutputLayoutY()));
        list.add(ShaderConstant.of("stride_y", program.getOutputLayoutX()));

        //Padding
        list.add(ShaderConstant.of("padSizeX_start", program.getBufferElementW()));
        list.add(ShaderConstant.of("padSizeX_end", program.getBufferElementZ()));

        list.add(ShaderConstant.of("padSizeY_start", program.getBufferElementY()));
        list.add(ShaderConstant.of("padSizeY_end", program.getBufferElementX()));
    }
}
