/*
 * Declares an unpooling compute node whose shader gets the input and output sizes, the kernel size
 * and the pixel count of each plane. It has no stride or padding constants and no per-dispatch
 * bindings of its own.
 */
package nn.ops;

import compute.ComputeNode;
import compute.ComputeProgram;

import shader.ShaderConstant;

import java.util.List;

public class UnPool extends ComputeNode {

    public UnPool(int batch, int nodeNum, ComputeProgram program) {
        super(batch, nodeNum, program, null, 2);
    }

    @Override
    protected String getShaderSource() {
        return "shaders/operations/un_pool.glsl";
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

        list.add(ShaderConstant.of("inputPlane", program.getInputPixelCount()));
        list.add(ShaderConstant.of("outputPlane", program.getOutputPixelCount()));
    }
}
