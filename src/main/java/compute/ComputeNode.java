/*
 * Compiles and runs one GPU compute pass. The constructor gets shader source and constants from
 * the subclass, has ShaderAssembler size the dispatch and fill in the template, and keeps the
 * resulting program. compute() binds the ComputeProgram's tensors and constants, calls the
 * subclass hook, dispatches and sets a memory barrier, and release() deletes the GL objects.
 */
package compute;

import android.opengl.GLES31;

import gpu.ComputeStage;
import gpu.DispatchSize;
import gpu.ShaderConstant;
import gpu.Tensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class ComputeNode implements ComputeStage {
    protected final int mode;
    private final ComputeProgram program;
    protected final int storageType;
    protected final int programId;
    protected final DispatchSize dispatchSize;
    private final int constantBuffer;

    protected abstract String getShaderSource();

    protected void beforeDispatch(float[] result, int[] imageId, int[] computeSize) {
    }

    protected abstract void declareConstants(List<ShaderConstant> constants, ComputeProgram program);

    public ComputeNode(int mode, int storageType, ComputeProgram program, ShortBuffer color, int computeSizeMode) {
        this.mode = mode;
        this.storageType = storageType;
        this.program = program;
        List<ShaderConstant> constants = new ArrayList<>();
        // This runs inside the constructor, so a subclass override executes before that subclass's
        // own fields are initialized.
        declareConstants(constants, program);
        ShaderAssembler assembler = new ShaderAssembler(getShaderSource(), computeSizeMode).setActivation(program.getType()).addInputs(program.getInputs()).addOutputs(program.getOutputs()).setMode(mode).setStorageType(storageType).setInputSize(program.getLocalSizeY(), program.getLocalSizeX()).addConstants(constants);
        // This must come before assemble(), which throws when no dispatch size has been set.
        this.dispatchSize = assembler.detectDispatchSize(computeSizeMode);
        // The condition is true for every storageType except 0. So only type 0 uploads a constant
        // buffer, and release() deletes one only in that case.
        this.constantBuffer = (storageType == 1 || storageType != 0) ? 0 : uploadConstants(constants);
        this.programId = com.fenriro.utils.a_2.a(assembler.assemble());
    }

    private int uploadConstants(List<ShaderConstant> constants) {
        int nCount = 0;
        for (int i = 0; i < constants.size(); i++) {
            if (constants.get(i).isUniform()) {
                nCount++;
            }
        }
        // Size is rounded up to a multiple of 16 ints
        int capacity = (int) (Math.ceil(nCount / 16.0) * 16.0) * 4;
        // For example, 5 uniform constants give 16 ints, which is 64 bytes, and 17 give 128 bytes.
        ByteBuffer data = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
        IntBuffer constantData = data.asIntBuffer();
        for (int i2 = 0; i2 < constants.size(); i2++) {
            ShaderConstant constant = constants.get(i2);
            if (constant.isUniform()) {
                constant.writeTo(constantData);
            }
        }
        int[] buffers = new int[1];
        GLES31.glGenBuffers(1, buffers, 0);
        GLES31.glBindBuffer(35345, buffers[0]);
        // 35345 is GL_UNIFORM_BUFFER and 35044 is GL_STATIC_DRAW; the buffer is unbound again
        // right after the upload.
        GLES31.glBufferData(35345, capacity, data, 35044);
        GLES31.glBindBuffer(35345, 0);
        return buffers[0];
    }

    @Override
    public final Tensor getPrimaryOutput() {
        return this.program.getPrimaryOutput();
    }

    @Override
    public final void compute(float[] result, int[] imageId, int[] computeSize) {
        GLES31.glUseProgram(this.programId);
        List<Tensor> inputs = this.program.getInputs();
        for (int i2 = 0; i2 < inputs.size(); i2++) {
            // Inputs use slots 1 and 2 and outputs use slots 5 to 8, because ComputeProgram allows
            // at most two inputs and four outputs.
            inputs.get(i2).bind(i2 + 1, 35000);
        }
        List<Tensor> outputs = this.program.getOutputs();
        for (int i3 = 0; i3 < outputs.size(); i3++) {
            outputs.get(i3).bind(i3 + 5, 35001);
        }
        beforeDispatch(result, imageId, computeSize);
        // Slot 0 is the binding = 0 uniform block that ShaderAssembler declares; when
        // constantBuffer is 0, the slot is left empty.
        GLES31.glBindBufferBase(35345, 0, this.constantBuffer);
        GLES31.glDispatchCompute(this.dispatchSize.getX(), this.dispatchSize.getY(), this.dispatchSize.getZ());
        // -1 sets every barrier bit, so writes from this dispatch are visible to later GL
        // commands.
        GLES31.glMemoryBarrier(-1);
    }

    @Override
    public void release() {
        GLES31.glDeleteProgram(this.programId);
        if (this.storageType == 0) {
            GLES31.glDeleteBuffers(1, new int[]{this.constantBuffer}, 0);
        }
    }
}
