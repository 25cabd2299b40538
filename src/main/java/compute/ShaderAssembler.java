/*
 * Turns a GLSL compute template into final source by replacing marker lines and tokens with code
 * chosen from its settings. Callers set activation, tensors, mode, storage type, input sizes and
 * constants through chained setters. They then call detectDispatchSize and after that assemble().
 * assemble() fills the precision, layout, mode, activation and constant marker lines, then the
 * offset and input-size tokens, and joins the lines with a newline after each one.
 */
package compute;

import com.fenriro.utils.ComputeUtils;

import gpu.DispatchSize;
import gpu.ShaderConstant;
import gpu.Tensor;

import java.util.ArrayList;
import java.util.List;

public class ShaderAssembler {
    private final List<Tensor> inputs = new ArrayList<>();
    private final List<ShaderConstant> constants = new ArrayList<>();
    private final List<Tensor> outputs = new ArrayList<>();
    /**
     * ComputeNode passes its computeSizeMode here; a value of 2 divides tensor offsets by 4.
     */
    private final int elementType;
    private final String shaderTemplate;
    private DispatchSize dispatchSize;
    private int mode;
    private int activation;
    /**
     * A size left at 1 removes its IN_SIZE marker, together with the operators next to it, instead
     * of writing a number.
     */
    private int inputSizeX = 1;
    private int inputSizeY = 1;
    private int storageType;

    public ShaderAssembler(String shaderTemplate, int elementType) {
        this.shaderTemplate = shaderTemplate;
        this.elementType = elementType;
    }

    private String joinLines(List<String> shaderLines) {
        StringBuilder source = new StringBuilder();
        for (int i = 0; i < shaderLines.size(); i++) {
            source.append(shaderLines.get(i));
            source.append("\n");
        }
        return source.toString();
    }

    /**
     * Walks right from position, turning each +, -, * or / into a space and skipping spaces, and
     * stops at the first other character; the line keeps its length.
     */
    private void clearOperatorsForward(StringBuilder line, int position) {
        for (int i = position; i < line.length(); i++) {
            if (isOperator(line.charAt(i))) {
                line.setCharAt(i, ' ');
            } else if (line.charAt(i) != ' ') {
                return;
            }
        }
    }

    private void insertInputSizes(List<String> shaderLines) {
        if (this.inputSizeX != 1) {
            replaceAllMarkers(shaderLines, "IN_SIZE_X", Integer.toString(this.inputSizeX));
        } else {
            removeMarkerOperators(shaderLines, "IN_SIZE_X");
        }
        if (this.inputSizeY != 1) {
            replaceAllMarkers(shaderLines, "IN_SIZE_Y", Integer.toString(this.inputSizeY));
        } else {
            removeMarkerOperators(shaderLines, "IN_SIZE_Y");
        }
    }

    private static void removeMarker(List<String> shaderLines, String marker) {
        for (int i = 0; i < shaderLines.size(); i++) {
            String line = shaderLines.get(i);
            if (line.contains(marker)) {
                shaderLines.set(i, line.replaceAll(marker, ""));
            }
        }
    }

    /**
     * Replaces the whole first line that contains the marker, not just the marker text. Later
     * matching lines are left as they are, and no match leaves the list unchanged.
     */
    public static void replaceMarkerLine(List<String> shaderLines, String marker, String replacement) {
        for (int i = 0; i < shaderLines.size(); i++) {
            if (shaderLines.get(i).contains(marker)) {
                shaderLines.set(i, replacement);
                return;
            }
        }
    }

    /**
     * Uses the first tensor's offset, or 0 for an empty list. With elementType 2, an offset of 12
     * becomes 3 and an offset of 3 becomes 0 through integer division. A result of 0 or less
     * removes the marker instead of writing a number.
     */
    private void insertOffsetDefine(List<String> shaderLines, List<Tensor> tensors, String marker) {
        int offset = tensors.size() > 0 ? tensors.get(0).getOffset() : 0;
        if (this.elementType == 2) {
            offset /= 4;
        }
        if (offset > 0) {
            replaceAllMarkers(shaderLines, marker, Integer.toString(offset));
        } else {
            removeMarkerOperators(shaderLines, marker);
        }
    }

    private boolean isOperator(char sym) {
        return sym == '+' || sym == '-' || sym == '/' || sym == '*';
    }

    private String collectConstantSource() {
        StringBuilder source = new StringBuilder();
        for (ShaderConstant constant : this.constants) {
            constant.appendDeclaration(source);
        }
        return source.toString();
    }

    private void clearOperatorsBackward(StringBuilder line, int position) {
        for (int i = position - 1; i >= 0; i--) {
            if (isOperator(line.charAt(i))) {
                line.setCharAt(i, ' ');
            } else if (line.charAt(i) != ' ') {
                return;
            }
        }
    }

    /**
     * Activation 1 clamps below at 0, 3 clamps to 0..6, and 4 adds alpha times the negative part.
     * For type 4, alpha comes from half-float pairs in mode 0 and from imageLoad otherwise. Any
     * other value leaves the //[RELU] line in place.
     */
    private void insertRelu(List<String> shaderLines) {
        String reluTemplate;
        int i = this.activation;
        if (i == 1) {
            reluTemplate = " result = max(result, 0.0);";
        } else if (i == 3) {
            reluTemplate = " result = min(max(result, 0.0), 6.0);";
        } else if (i == 4) {
            String alphaDef = this.mode == 0 ? "uvec2 unpackAlpha = alpha_data.elements[gid.z];\nvec4 alpha = vec4(unpackHalf2x16(unpackAlpha.x), unpackHalf2x16(unpackAlpha.y));\n" : "vec4 alpha = imageLoad(alpha_data, ivec3(0, 0, gid.z));\n";
            reluTemplate = alphaDef + "result = max(result, vec4(0.0)) + alpha * min(result, vec4(0.0));";
        } else {
            return;
        }
        replaceMarkerLine(shaderLines, "//[RELU]", reluTemplate);
    }

    /**
     * Example: in "i = base + IN_OFFSET;" the '+' is blanked, nothing after the marker is, and
     * then the marker is cut, giving "i = base   ;". Blanking before deleting keeps the indices
     * valid. Only the first occurrence on each line is handled.
     */
    private void removeMarkerOperators(List<String> shaderLines, String marker) {
        for (int i = 0; i < shaderLines.size(); i++) {
            String lineContent = shaderLines.get(i);
            if (lineContent.contains(marker)) {
                int markerStart = lineContent.indexOf(marker);
                int markerStop = markerStart + marker.length();
                StringBuilder buffer = new StringBuilder(lineContent);
                clearOperatorsBackward(buffer, markerStart);
                clearOperatorsForward(buffer, markerStop);
                buffer.delete(markerStart, markerStop);
                shaderLines.set(i, buffer.toString());
            }
        }
    }

    /**
     * String.replaceAll reads the marker as a regular expression and replaces every match on the
     * line.
     */
    private static void replaceAllMarkers(List<String> shaderLines, String marker, String replacement) {
        for (int i = 0; i < shaderLines.size(); i++) {
            String line = shaderLines.get(i);
            if (line.contains(marker)) {
                shaderLines.set(i, line.replaceAll(marker, replacement));
            }
        }
    }

    /**
     * Storage type 1 strips the "params." text and writes all constant declarations. Type 0 writes
     * a std140 uniform block at binding 0, matching the buffer ComputeNode uploads, followed by
     * the declarations that exist. Any other type leaves the //[CONSTANTS] line unchanged.
     */
    private void insertConstants(List<String> shaderLines) {
        String constantSource;
        int i = this.storageType;
        if (i == 1) {
            removeMarker(shaderLines, "params.");
            constantSource = collectConstantSource();
        } else if (i != 0) {
            return;
        } else {
            StringBuilder source = new StringBuilder();
            source.append("layout(std140, binding = 0) uniform inputUniform {\n");
            for (int i2 = 0; i2 < this.constants.size(); i2++) {
                ShaderConstant constant = this.constants.get(i2);
                if (constant.isUniform()) {
                    // The index passed is the constant's position in the full list, so indexes
                    // skip the places where non-uniform constants sit.
                    constant.appendUniformMember(source, i2);
                }
            }
            source.append("} params;\n");
            for (int i3 = 0; i3 < this.constants.size(); i3++) {
                ShaderConstant constant2 = this.constants.get(i3);
                if (constant2.hasDeclaration()) {
                    constant2.appendDeclaration(source);
                }
            }
            constantSource = source.toString();
        }
        replaceMarkerLine(shaderLines, "//[CONSTANTS]", constantSource);
    }

    public ShaderAssembler setActivation(int activation) {
        this.activation = activation;
        return this;
    }

    public ShaderAssembler setInputSize(int inputSizeX, int inputSizeY) {
        this.inputSizeX = inputSizeX;
        this.inputSizeY = inputSizeY;
        return this;
    }

    public ShaderAssembler addInputs(List<Tensor> inputs) {
        this.inputs.addAll(inputs);
        return this;
    }

    /**
     * Uses the first output, or the first input when there are no outputs; if both lists are
     * empty, this throws. Type 0 uses 1 channel group, type 2 uses channels / 4, and any other
     * type uses the channel count, never less than 1. For example, with type 2, both 6 and 3
     * channels give 1.
     */
    public DispatchSize detectDispatchSize(int computeType) {
        Tensor referenceTensor = this.outputs.isEmpty() ? this.inputs.get(0) : this.outputs.get(0);
        int subPixelChannels = Math.max(1, computeType == 0 ? 1 : computeType == 2 ? referenceTensor.getChannels() / 4 : referenceTensor.getChannels());
        DispatchSize computeSize = ComputeUtils.detectComputeSizes(referenceTensor.getWidth(), referenceTensor.getHeight(), subPixelChannels);
        this.dispatchSize = computeSize;
        return computeSize;
    }

    public String assemble() {
        DispatchSize dispatchSize = this.dispatchSize;
        if (dispatchSize == null) {
            throw new RuntimeException("Compute Size == null");
        }
        List<String> shaderLines = com.fenriro.utils.b_2.a_5(this.shaderTemplate);
        replaceMarkerLine(shaderLines, "//[PRECISION]", "precision highp float;\nprecision highp int;\n");
        replaceMarkerLine(shaderLines, "//[LAYOUT]", dispatchSize.getLayoutDeclaration());
        // Mode 0 selects the BUFFER define, and every other mode selects TEXTURE.
        replaceMarkerLine(shaderLines, "//[MODE]", this.mode == 0 ? "#define BUFFER" : "#define TEXTURE");
        insertRelu(shaderLines);
        insertConstants(shaderLines);
        insertOffsetDefine(shaderLines, this.inputs, "IN_OFFSET");
        insertOffsetDefine(shaderLines, this.outputs, "OUT_OFFSET");
        insertInputSizes(shaderLines);
        return joinLines(shaderLines);
    }

    public ShaderAssembler setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ShaderAssembler addOutputs(List<Tensor> outputs) {
        this.outputs.addAll(outputs);
        return this;
    }

    public ShaderAssembler setStorageType(int storageType) {
        this.storageType = storageType;
        return this;
    }

    public ShaderAssembler addConstants(List<ShaderConstant> constants) {
        this.constants.addAll(constants);
        return this;
    }
}
