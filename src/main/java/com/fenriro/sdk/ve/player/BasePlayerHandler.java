/*
 * Posts work to a BasePlayer as Android messages and dispatches them on the handler's looper
 * thread. Each send method posts a message code, and handleMessage calls the matching player
 * method. A message is posted only while the looper thread is alive. When getThread returns null,
 * received messages are ignored.
 */
package com.fenriro.sdk.ve.player;

import android.os.Message;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.threads.WeakHandler;

public class BasePlayerHandler<WT extends BasePlayer> extends WeakHandler<WT> {

    private static final String TAG = "BasePlayerHandler";

    private static final int MSG_SHUTDOWN_THREAD = 0;
    private static final int MSG_RELEASE_RESOURCES = 1;
    private static final int MSG_SURFACE_CREATED = 2;
    private static final int MSG_SURFACE_CHANGED = 3;
    private static final int MSG_SURFACE_DESTROYED = 4;
    private static final int MSG_DRAW_FRAME = 5;

    public BasePlayerHandler(WT thread) {
        super(thread);
    }

    public final void sendSurfaceCreated(@NonNull Surface surface) {
        sendMessageSafely(obtainMessage(MSG_SURFACE_CREATED, surface));
    }

    public final void sendSurfaceChanged(int width, int height) {
        sendMessageSafely(obtainMessage(MSG_SURFACE_CHANGED, width, height));
    }

    public final void sendSurfaceDestroyed() {
        sendMessageSafely(obtainMessage(MSG_SURFACE_DESTROYED));
    }

    /**
     * Clears every pending message, then posts release before shutdown, so resources are freed
     * before the thread stops.
     */
    public final void sendShutdown() {
        removeCallbacksAndMessages(null);
        sendMessageSafely(obtainMessage(MSG_RELEASE_RESOURCES));
        sendMessageSafely(obtainMessage(MSG_SHUTDOWN_THREAD));
    }

    /**
     * A draw that is already running is not affected.
     */
    public final void sendCancelDrawFrame() {
        removeMessages(MSG_DRAW_FRAME);
    }

    public final void sendDrawFrame() {
        sendMessageSafely(obtainMessage(MSG_DRAW_FRAME));
    }

    /**
     * When the looper thread has ended, the message is logged and dropped instead of sent.
     */
    private void sendMessageSafely(Message message) {
        Thread receiverThread = getLooper().getThread();
        if (receiverThread.isAlive()) {
            sendMessage(message);
        } else {
            Log.w(TAG, toString() + " message was not sent because receiver thread " +
                    receiverThread.getName() + " is dead");
        }
    }

    /**
     * Receive a message from thread handler
     *
     * @param msg in obtain message
     */
    @Override
    public void handleMessage(Message msg) {
        BasePlayer thread = getThread();
        if (thread != null) {
            switch (msg.what) {
                case MSG_SHUTDOWN_THREAD:
                    thread.shutdown();
                    break;
                case MSG_RELEASE_RESOURCES:
                    thread.release();
                    break;
                case MSG_SURFACE_CHANGED:
                    // arg1 and arg2 carry the width and height from sendSurfaceChanged.
                    thread.handleSurfaceChanged(msg.arg1, msg.arg2);
                    break;
                case MSG_SURFACE_CREATED:
                    // msg.obj is the Surface passed to sendSurfaceCreated.
                    thread.handleSurfaceCreated((Surface) msg.obj);
                    break;
                case MSG_SURFACE_DESTROYED:
                    thread.handleSurfaceDestroyed();
                    break;
                case MSG_DRAW_FRAME:
                    thread.handleDrawFrame();
                    break;
            }
        }
    }
}
