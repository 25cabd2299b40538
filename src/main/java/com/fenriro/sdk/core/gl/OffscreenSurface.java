package com.fenriro.sdk.core.gl;

/**
 * An EGL pbuffer surface of a fixed size.
 */
public class OffscreenSurface extends EglSurfaceBase {

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }
}
