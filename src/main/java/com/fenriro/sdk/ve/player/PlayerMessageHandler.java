/*
 * Relays player updates from whichever thread calls the PlayerMessageSender methods to a
 * PlayerMessageConsumer, by posting each update as a Message and replaying it in handleMessage.
 * The no-argument Handler constructor binds the handler to the Looper of the thread that creates
 * it, so consumer callbacks run there. The consumer is held only through a WeakReference, so
 * updates that arrive after it has been collected are silently dropped.
 */
package com.fenriro.sdk.ve.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.ve.effects.Effects;

import java.lang.ref.WeakReference;

public class PlayerMessageHandler extends Handler implements PlayerMessageSender {
    private static final int MSG_UPDATE_POSITION = 1;
    private static final int MSG_UPDATE_EFFECTS = 2;
    private static final int MSG_GET_DURATION = 3;
    private static final int MSG_PLAYER_STOPPED_AT_POSITION = 4;
    private static final int MSG_VISUAL_EFFECT_NOT_ADDED = 5;
    private static final int MSG_TIME_EFFECT_NOT_ADDED = 6;
    private static final int MSG_FRAME_BITMAP = 7;
    private static final int MSG_VIEWPORT_CHANGED = 8;
    /**
     * Weak so that this handler, and any messages still queued in it, do not keep the consumer
     * alive.
     */
    private final WeakReference<PlayerMessageConsumer> mWrConsumer;

    public PlayerMessageHandler(PlayerMessageConsumer consumer){
        mWrConsumer = new WeakReference<>(consumer);
    }

    @Override
    public void sendPositionUpdate(int position) {
        // The position is autoboxed to an Integer in obj and unboxed in handleMessage; the frame
        // bitmap message uses arg1 for its position instead.
        sendMessage(obtainMessage(MSG_UPDATE_POSITION, position));
    }

    @Override
    public void sendEffects(Effects effects) {
        sendMessage(obtainMessage(MSG_UPDATE_EFFECTS, effects));
    }

    @Override
    public void sendTotalDuration(int duration) {
        sendMessage(obtainMessage(MSG_GET_DURATION, duration));
    }

    @Override
    public void sendVisualEffectNotAdded() {
        sendMessage(obtainMessage(MSG_VISUAL_EFFECT_NOT_ADDED));
    }

    @Override
    public void sendTimeEffectNotAdded() {
        sendMessage(obtainMessage(MSG_TIME_EFFECT_NOT_ADDED));
    }

    @Override
    public void sendPlayerStoppedAtPosition(final int position) {
        sendMessage(obtainMessage(MSG_PLAYER_STOPPED_AT_POSITION, position));
    }

    @Override
    public void sendFrameBitmap(Bitmap frameBitmap, int position) {
        // Position travels in arg1 so that obj can hold the bitmap, which may be null.
        sendMessage(obtainMessage(MSG_FRAME_BITMAP, position, 0, frameBitmap));
    }

    @Override
    public void sendViewportChanged(GlViewPortSize viewPort) {
        sendMessage(obtainMessage(MSG_VIEWPORT_CHANGED, viewPort));
    }

    @Override
    public void handleMessage(Message msg) {
        PlayerMessageConsumer consumer = mWrConsumer.get();
        if (consumer == null) return;
        // Unknown codes throw, so every constant above needs both a sender and a case.
        switch (msg.what) {
            case MSG_UPDATE_POSITION:
                consumer.handlePositionUpdate((Integer) msg.obj);
                break;
            case MSG_UPDATE_EFFECTS:
                consumer.handleEffectsUpdate((Effects) msg.obj);
                break;
            case MSG_GET_DURATION:
                consumer.handleTotalDuration((Integer) msg.obj);
                break;
            case MSG_PLAYER_STOPPED_AT_POSITION:
                consumer.handlePlayerStoppedAtPosition((Integer) msg.obj);
                break;
            case MSG_VISUAL_EFFECT_NOT_ADDED:
                consumer.handleVisualEffectNotAdded();
                break;
            case MSG_TIME_EFFECT_NOT_ADDED:
                consumer.handleTimeEffectNotAdded();
                break;
            case MSG_FRAME_BITMAP:
                // Any obj that is not a Bitmap, null included, reaches the consumer as a null
                // bitmap with the position still set.
                if(msg.obj instanceof Bitmap){
                    consumer.handleFrameBitmap((Bitmap) msg.obj, msg.arg1);
                }else{
                    consumer.handleFrameBitmap(null, msg.arg1);
                }
                break;
            case MSG_VIEWPORT_CHANGED:
                consumer.handleViewportChanged((GlViewPortSize) msg.obj);
                break;
            default:
                throw new RuntimeException("Unknown Message " + msg.toString());
        }
    }
}
