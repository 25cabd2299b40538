/*
 * Declares how GL work is run with a context, how its EGL context is read, and how GlObject
 * cleanup or rebinding is queued.
 */
package ly.img.android.opengl;

import javax.microedition.khronos.egl.EGLContext;

import ly.img.android.opengl.canvas.GlObject;

public interface GlThreadRunner {
    void runWithGlContext(Runnable runnable);

    EGLContext getEGLContext();

    void queueDestroy(GlObject object);

    void queueDestroy(GlObject object, Boolean stackOnly);

    void queueRebound(GlObject baseObject);
}
