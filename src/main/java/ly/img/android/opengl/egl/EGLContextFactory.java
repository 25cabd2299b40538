/*
 * Pairs the creation of an EGL context for a display and config with its later teardown.
 */
package ly.img.android.opengl.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EGLContextFactory {
    EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay,
                             EGLConfig eglConfig);

    /**
     * Should be given the same display that the context was created with.
     */
    void destroyContext(EGL10 egl, EGLDisplay eglDisplay,
                        EGLContext context);
}
