/*
 * Callback contract for the receiving end of player updates: PlayerMessageHandler calls each
 * method when the matching message is dequeued, on the thread whose looper it was created on, and
 * only while the consumer is still reachable.
 */
package com.fenriro.sdk.ve.player;

import android.graphics.Bitmap;

import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.ve.effects.Effects;

/**
 * Interface for receiving player updates delivered by {@link PlayerMessageHandler}.
 */
public interface PlayerMessageConsumer {

    void handlePositionUpdate(final int position);
    void handleEffectsUpdate(final Effects effects);
    void handleTotalDuration(final int duration);
    void handlePlayerStoppedAtPosition(final int position);
    void handleVisualEffectNotAdded();
    void handleTimeEffectNotAdded();
    void handleFrameBitmap(final Bitmap frameBitmap, final int position);
    void handleViewportChanged(final GlViewPortSize viewPort);


}
