/*
 * Sending side of player updates, implemented by PlayerMessageHandler, which turns each call into
 * a message for its PlayerMessageConsumer; each method mirrors one consumer callback with the same
 * arguments.
 */
package com.fenriro.sdk.ve.player;

import android.graphics.Bitmap;

import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.ve.effects.Effects;

/**
 * An interface through which {@link PlayerThread} reports player updates.
 * @see PlayerMessageHandler
 */
public interface PlayerMessageSender {

    void sendPositionUpdate(int position);
    void sendEffects(Effects effects);
    void sendTotalDuration(int duration);
    void sendPlayerStoppedAtPosition(final int position);
    void sendVisualEffectNotAdded();
    void sendTimeEffectNotAdded();
    void sendFrameBitmap(final Bitmap frameBitmap, final int position);
    void sendViewportChanged(final GlViewPortSize viewPort);


}
