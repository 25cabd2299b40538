package com.fenriro.sdk.core.gl.draw;

/**
 * The RGB drawer that tints the frame red, to show which frames went through the RGB path.
 */
public class GLDrawTextureRGBDebug extends GLDrawTextureRGB {

    private static final String FRAGMENT_SHADER_DEBUG =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, vec3(1.0, 0.0, 0.0), 0.3), color.a);\n" +
            "}\n";

    public GLDrawTextureRGBDebug(boolean external) {
        super(external, external
                ? "#extension GL_OES_EGL_image_external : require\n"
                        + FRAGMENT_SHADER_DEBUG.replace("sampler2D", "samplerExternalOES")
                : FRAGMENT_SHADER_DEBUG);
    }
}
