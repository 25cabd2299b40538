/*
 * Callbacks for surface creation, size changes and drawing each frame.
 */
package ly.img.android.opengl.egl;

import javax.microedition.khronos.egl.EGLConfig;

public interface Renderer {
    void onDrawFrame();

    void onSurfaceChanged(int width, int height);

    void onSurfaceCreated(EGLConfig config);
}
