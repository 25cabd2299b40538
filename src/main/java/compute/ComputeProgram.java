/*
 * Describes one compute pass: its input and output tensors, layout arrays, activation type, local
 * size and named uniform locations. These are gathered through the nested Builder and fixed by
 * build(). ComputeNode reads the tensor lists, the type and the local sizes to assemble and run
 * its shader. The input and output lists are the builder's own lists rather than copies, so adding
 * to the builder after build() also changes the program; the uniform map is copied.
 */
package compute;

import gpu.LayoutUtils;
import gpu.Tensor;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ComputeProgram {
    private final List<Tensor> outputs;
    private final List<Tensor> inputs;
    private final int[] inputLayout;
    private final int type;
    private final int[] outputLayout;
    private final Map<String, Integer> uniformLocations;
    private final int[] bufferLayout;
    private final int[] localSize = {1, 1};
    private final int[] groupSize = {1, 1};

    private ComputeProgram(Builder builder) {

        this.outputs = builder.outputs;
        this.inputs = builder.inputs;

        // Empty lists are not rejected here, but getPrimaryOutput and the input getters then fail
        // with an index error.
        if (inputs.size() > 2) {
            throw new RuntimeException("Wrong IN Operand Count");
        }
        if (outputs.size() > 4) {
            throw new RuntimeException("Wrong OUT Operand Count");
        }

        this.inputLayout = builder.inputLayout;
        this.outputLayout = builder.outputLayout;
        this.bufferLayout = builder.bufferLayout;
        this.type = builder.type;
        this.localSize[0] = builder.localSize[0];
        this.localSize[1] = builder.localSize[1];
        this.groupSize[0] = builder.groupSize[0];
        this.groupSize[1] = builder.groupSize[1];
        this.uniformLocations = new HashMap<>(builder.uniformIndices);

        Float scale = builder.scale;
        ShortBuffer buffer = builder.buffer;
    }

    public int getType() {
        return this.type;
    }

    /**
     * An unknown name returns 0 rather than null.
     */
    public int getUniformLocation(String name) {
        Integer integer = this.uniformLocations.get(name);
        return integer == null ? 0 : integer;
    }

    public Tensor getPrimaryOutput() {
        return outputs.get(0);
    }

    public List<Tensor> getInputs() {
        return inputs;
    }

    /**
     * Returns the y value given to Builder.setLocalSize. Sizes default to 1, and a size of 1 makes
     * ShaderAssembler strip an IN_SIZE marker instead of writing a number.
     */
    public int getLocalSizeY() {
        return localSize[1];
    }

    public List<Tensor> getOutputs() {
        return outputs;
    }

    public int getLocalSizeX() {
        return localSize[0];
    }

    /**
     * This and the other getInput methods read only the first input tensor, so they throw if there
     * is no input.
     */
    public int getInputStride() {
        return inputs.get(0).getStride();
    }

    /**
     * Gives the same value as getInputHeight.
     */
    public int getInputRows() {
        return inputs.get(0).getHeight();
    }

    public int getInputPixelCount() {
        return inputs.get(0).getWidth() * inputs.get(0).getHeight();
    }

    public int getInputColumns() {
        return inputs.get(0).getWidth();
    }

    public int getInputHeight() {
        return inputs.get(0).getHeight();
    }

    public int getInputChannels() {
        return inputs.get(0).getChannels();
    }

    /**
     * Returns the width, the same value as getInputColumns.
     */
    public int getInputDepth() {
        return inputs.get(0).getWidth();
    }

    public int getInputLayoutX() {
        return LayoutUtils.getInputX(inputLayout);
    }

    /**
     * The product of the layout's y and x parts; for example, 2 and 3 give 6.
     */
    public int getInputLayoutCount() {
        return LayoutUtils.getInputY(inputLayout) * LayoutUtils.getInputX(inputLayout);
    }

    public int getInputLayoutY() {
        return LayoutUtils.getInputY(inputLayout);
    }

    /**
     * The output getters read only the first output.
     */
    public int getOutputHeight() {
        return outputs.get(0).getHeight();
    }

    public int getOutputPixelCount() {
        return outputs.get(0).getWidth() * outputs.get(0).getHeight();
    }

    public int getOutputWidth() {
        return outputs.get(0).getWidth();
    }

    public int getOutputChannels() {
        return outputs.get(0).getChannels();
    }

    /**
     * Reads one part of the array built by setBufferLayout; that array is null until the setter
     * has run.
     */
    public int getBufferElementX() {
        return LayoutUtils.getBufferX(bufferLayout);
    }

    public int getBufferElementY() {
        return LayoutUtils.getBufferY(bufferLayout);
    }

    public int getBufferElementZ() {
        return LayoutUtils.getBufferZ(bufferLayout);
    }

    public int getBufferElementW() {
        return LayoutUtils.getBufferW(bufferLayout);
    }

    public int getOutputLayoutX() {
        return LayoutUtils.getOutputX(outputLayout);
    }

    public int getOutputLayoutY() {
        return LayoutUtils.getOutputY(outputLayout);
    }

    /**
     * Every setter returns this so calls can be chained. The size limits on inputs and outputs are
     * checked only when build() creates the program.
     */
    public static class Builder {

        private final List<Tensor> outputs = new ArrayList<>();
        private final List<Tensor> inputs = new ArrayList<>();
        private final Map<String, Integer> uniformIndices = new HashMap<>();
        private final int[] localSize = {1, 1};
        private final int[] groupSize = {1, 1};
        private int[] bufferLayout;
        private int[] outputLayout;
        private int[] inputLayout;
        /**
         * Defaults to 0. ShaderAssembler adds an activation line only for types 1, 3 and 4.
         */
        private int type;
        private Float scale;
        private ShortBuffer buffer;

        public Builder setType(int networkType) {
            this.type = networkType;
            return this;
        }

        public Builder setLocalSize(int x, int y) {
            this.localSize[0] = x;
            this.localSize[1] = y;
            return this;
        }

        public Builder setBufferLayout(int x, int y, int z, int w) {
            this.bufferLayout = LayoutUtils.createBufferLayout(x, y, z, w);
            return this;
        }

        /**
         * Null inputs are skipped, unlike addOutput, which adds whatever it is given.
         */
        public Builder addInput(Tensor input) {
            if (input != null) {
                this.inputs.add(input);
            }
            return this;
        }

        public Builder addUniform(String name, int uniform) {
            this.uniformIndices.put(name, uniform);
            return this;
        }

        public Builder setBuffer(ShortBuffer buffer) {
            this.buffer = buffer;
            return this;
        }

        /**
         * Appends in list order, so with no earlier output, the first tensor in the list becomes
         * the primary output.
         */
        public Builder addOutputs(List<Tensor> outputs) {
            this.outputs.addAll(outputs);
            return this;
        }

        public ComputeProgram build() {
            return new ComputeProgram(this);
        }

        public Builder setInputLayout(int x, int y) {
            this.inputLayout = LayoutUtils.createInputLayout(x, y);
            return this;
        }

        public Builder addOutput(Tensor i) {
            this.outputs.add(i);
            return this;
        }

        public Builder setOutputLayout(int x, int y) {
            this.outputLayout = LayoutUtils.createOutputLayout(x, y);
            return this;
        }
    }
}
