/*
 * Exposes six easing curves that are computed in a native library. Each public method turns the
 * animator parameters into their packed ByteBuffer through getPacked. It then passes that buffer
 * with time, start and finish to the private native method of the same name and returns its float.
 * The static initializer loads the library when the class is first initialized. If loading fails,
 * class initialization fails and none of these methods can be called.
 */
package com.fenriro.sdk.effects.ve.visual;

import com.fenriro.sdk.core.effects.BNBValuesAnimatorParameters;

import java.nio.ByteBuffer;

public class NativeInterpolator {
    /**
     * The public overloads differ from the natives only by taking the parameters object. A null
     * params throws NullPointerException at getPacked, before native code is reached.
     */
    public static float animatedFloatLinearEaseInOut(BNBValuesAnimatorParameters params, float time, float start, float finish) {
        return animatedFloatLinearEaseInOut(params.getPacked(), time, start, finish);
    }

    public static float animatedFloatExpoEaseInOut(BNBValuesAnimatorParameters params, float time, float start, float finish) {
        return animatedFloatExpoEaseInOut(params.getPacked(), time, start, finish);
    }

    public static float animatedFloatQuadEaseInOut(BNBValuesAnimatorParameters params, float time, float start, float finish) {
        return animatedFloatQuadEaseInOut(params.getPacked(), time, start, finish);
    }

    public static float animatedFloatSineEaseIn(BNBValuesAnimatorParameters params, float time, float start, float finish) {
        return animatedFloatSineEaseIn(params.getPacked(), time, start, finish);
    }

    public static float animatedFloatSineEaseOut(BNBValuesAnimatorParameters params, float time, float start, float finish) {
        return animatedFloatSineEaseOut(params.getPacked(), time, start, finish);
    }

    public static float animatedFloatExpoEaseIn(BNBValuesAnimatorParameters params, float time, float start, float finish) {
        return animatedFloatExpoEaseIn(params.getPacked(), time, start, finish);
    }

    /**
     * JNI resolves these natives by package, class and method name and signature. Renaming or
     * moving the class breaks the link unless the native side changes as well.
     */
    private static native float animatedFloatExpoEaseIn(ByteBuffer valuesAnimatorParameters, float time, float start, float finish);

    private static native float animatedFloatExpoEaseInOut(ByteBuffer valuesAnimatorParameters, float time, float start, float finish);

    private static native float animatedFloatLinearEaseInOut(ByteBuffer valuesAnimatorParameters, float time, float start, float finish);

    private static native float animatedFloatQuadEaseInOut(ByteBuffer valuesAnimatorParameters, float time, float start, float finish);

    private static native float animatedFloatSineEaseIn(ByteBuffer valuesAnimatorParameters, float time, float start, float finish);

    private static native float animatedFloatSineEaseOut(ByteBuffer valuesAnimatorParameters, float time, float start, float finish);

    static {
        // Runs once, when the class is initialized, before any native method can be reached.
        System.loadLibrary("native-ve-effects-sdk");
    }
}
