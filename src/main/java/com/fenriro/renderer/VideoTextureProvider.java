/*
 * Keeps a static registry, keyed by GL texture id, that pairs each SurfaceTexture with a Surface
 * producers can draw into. Registered textures latch new frames through update or updateAll, and
 * checkValidAll reports whether every texture has latched at least one frame.
 */
package com.fenriro.renderer;

import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.view.Surface;

public class VideoTextureProvider {
    /**
     * onFrameAvailable can run on a different thread from updateTexture, so both lock the holder.
     * frameReady stays true after the first latched frame.
     */
    private static class TextureHolder implements SurfaceTexture.OnFrameAvailableListener {
        Surface         surface;
        SurfaceTexture  surfaceTexture;
        boolean         frameReady = false;
        boolean         frameAvailable = false;

        public void updateTexture () {
            synchronized (this) {
                if (frameAvailable) {
                    // updateTexImage must run on the thread where the texture's GL context is
                    // current.
                    surfaceTexture.updateTexImage();
                    frameAvailable = false;
                    frameReady = true;
                }
            }
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (this) {
                frameAvailable = true;
            }
        }
    }

    private static SparseArray<TextureHolder> currentTextures = new SparseArray<>();

    public static boolean checkValidAll () {
        boolean ready = true;
        for (int i =0, len = currentTextures.size(); i < len; i++) {
            TextureHolder texture = currentTextures.valueAt(i);
            // With no registered textures the loop does nothing and the result stays true.
            ready &= texture.frameReady;
        }
        return ready;
    }

    public static Surface createSurfaceTexture (int texture_id) {
        TextureHolder holder = new TextureHolder();
        holder.surfaceTexture = new SurfaceTexture(texture_id);
        holder.surface = new Surface(holder.surfaceTexture);
        holder.surfaceTexture.setOnFrameAvailableListener(holder);
        currentTextures.append(texture_id, holder);
        return holder.surface;
    }

    public static void removeSurfaceTexture (int texture_id) {
        TextureHolder holder = currentTextures.get(texture_id);
        if (holder != null) {
            // Releases both objects before unregistering the entry. An unknown id is ignored.
            holder.surface.release();
            holder.surfaceTexture.release();
            currentTextures.remove(texture_id);
        }
    }

    public static void update (int texture_id) {
        TextureHolder holder = currentTextures.get(texture_id);
        if (holder != null) {
            holder.updateTexture();
        }
    }

    public static void updateAll () {
        for (int i =0, len = currentTextures.size(); i < len; i++) {
            TextureHolder texture = currentTextures.valueAt(i);
            texture.updateTexture();
        }
    }
}
