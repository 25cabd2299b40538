/*
 * Runs a 2-D convolution as a compute-shader node. The constructor reads offsets and sizes for the
 * weight, bias and optional alpha blocks from the program and turns the short buffer into three
 * GPU handles. declareConstants bakes the layer geometry into the shader, beforeDispatch binds the
 * handles at slots 3, 4 and 7, and release deletes them. Handles are bound and deleted either as
 * image textures or as shader storage buffers, and these branches must match how the handles were
 * created.
 */
package nn.ops;

import android.opengl.GLES31;

import com.fenriro.utils.a_2;
import com.fenriro.utils.c_2;

import compute.ComputeNode;
import compute.ComputeProgram;

import shader.ShaderConstant;

import java.nio.ShortBuffer;
import java.util.List;

public class Conv2D extends ComputeNode {
    private final int alphaBuffer;
    private final int weightsBuffer;
    private final int biasBuffer;

    public Conv2D(int batch, int nodeNum, ComputeProgram program, ShortBuffer shortsBuffer) {
        super(batch, nodeNum, program, shortsBuffer, 2);

        // Values fetched by name from the program and passed alongside shortsBuffer as offsets and
        // sizes; ALPHA_SIZE also decides whether an alpha block is built.
        final int WEIGHT_OFFSET = program.getUniformLocation("WEIGHT_OFFSET");
        final int WEIGHT_SIZE = program.getUniformLocation("WEIGHT_SIZE");
        final int BIAS_OFFSET = program.getUniformLocation("BIAS_OFFSET");
        final int BIAS_SIZE = program.getUniformLocation("BIAS_SIZE");
        final int ALPHA_OFFSET = program.getUniformLocation("ALPHA_OFFSET");
        final int ALPHA_SIZE = program.getUniformLocation("ALPHA_SIZE");

        // With a non-zero batch, the handles are built from the kernel dimensions and channel
        // counts, and alpha is skipped (handle 0) when ALPHA_SIZE is 0 or less. Otherwise each
        // block is built from its offset and size alone.
        if (batch != 0) {
            weightsBuffer = c_2.a(
                    shortsBuffer,
                    WEIGHT_OFFSET,
                    WEIGHT_SIZE,
                    program.getInputLayoutY(),
                    program.getInputLayoutX(),
                    program.getInputChannels(),
                    program.getOutputChannels(),
                    program.getInputStride());
            biasBuffer = c_2.a(shortsBuffer, BIAS_OFFSET, 1, 1, program.getPrimaryOutput().getChannels(), program.getInputStride());
            alphaBuffer = ALPHA_SIZE > 0 ?
                    c_2.a(shortsBuffer, ALPHA_OFFSET, 1, 1, program.getPrimaryOutput().getChannels(), program.getInputStride())
                    : 0;
        } else {
            weightsBuffer = a_2.a(shortsBuffer, WEIGHT_OFFSET, WEIGHT_SIZE);
            biasBuffer = a_2.a(shortsBuffer, BIAS_OFFSET, BIAS_SIZE);
            alphaBuffer = a_2.a(shortsBuffer, ALPHA_OFFSET, ALPHA_SIZE);
        }
        a_2.a_5("LOAD CONVOLUTION");
    }

    @Override
    protected String getShaderSource() {
        return "shaders/operations/conv2D.glsl";
    }

    @Override
    public void declareConstants(List<ShaderConstant> list, ComputeProgram program) {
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

        // channel counts in vec4 units
        list.add(ShaderConstant.of("channelsCount", program.getInputChannels() / 4));
        list.add(ShaderConstant.of("filtersCount", program.getOutputChannels() / 4));

        // Only the end padding is added: 64 input columns with an end pad of 1 give a paddedWidth
        // of 65.
        list.add(ShaderConstant.of("paddedWidth", program.getInputColumns() + program.getBufferElementZ()));
        list.add(ShaderConstant.of("paddedHeight", program.getInputHeight() + program.getBufferElementX()));


        list.add(ShaderConstant.of("kernelPlane", program.getInputLayoutCount()));
        list.add(ShaderConstant.of("inputPlane", program.getInputPixelCount()));
        list.add(ShaderConstant.of("outputPlane", program.getOutputPixelCount()));
        // Counts the weights per filter in vec4 units: a kernel plane of 9 with 16 input channels
        // gives 9 * 16 / 4 = 36. Multiplying before dividing avoids losing a remainder early.
        list.add(ShaderConstant.of("filterSize", program.getInputLayoutCount() * program.getInputChannels() / 4));


    }

    @Override
    protected void beforeDispatch(float[] inputMatrix, int[] inputs, int[] outputs) {
        // Image units and storage-buffer binding points use the same indices 3, 4 and 7, so the
        // shader must declare those numbers in both layouts; images are bound layered at level 0,
        // read-only, as RGBA16F.
        if (mode != 0) {
            GLES31.glBindImageTexture(3, weightsBuffer, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
            GLES31.glBindImageTexture(4, biasBuffer, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
            GLES31.glBindImageTexture(7, alphaBuffer, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
        } else {
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 3, weightsBuffer);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 4, biasBuffer);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 7, alphaBuffer);
        }
    }

    @Override
    public void release() {
        super.release();
        if (mode != 0) {
            // GL ignores zero names, so an alpha handle of 0 is skipped; super.release runs first.
            GLES31.glDeleteTextures(3, new int[]{weightsBuffer, biasBuffer, alphaBuffer}, 0);
        } else {
            GLES31.glDeleteBuffers(3, new int[]{weightsBuffer, biasBuffer, alphaBuffer}, 0);
        }
    }
}
