// Stand-in for the Toro video-list player helper (repackaged, not served): picks which rows of a list play, over ExoPlayer.
package com.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public final class ToroUtil {

    private ToroUtil() {
    }

    /**
     * The share of the player's area that is visible inside the parent, from 0 to 1 (-1 when the
     * player is not laid out in it).
     */
    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        View view = player.getPlayerView();
        if (view == null || parent == null || view.getWidth() == 0 || view.getHeight() == 0) return -1;
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) return 0;
        return (float) (visible.width() * visible.height()) / (view.getWidth() * view.getHeight());
    }
}
