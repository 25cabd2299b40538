/*
 * Turns each CameraMsgSender call into an Android Message with a fixed what code and, where
 * needed, an argument object, then posts it to this handler. Later, handleMessage unpacks each
 * message on the handler's looper thread and calls the matching ICameraThread method. Senders
 * return at once and the work runs afterwards in post order. When getThread() returns null, queued
 * messages are dropped with a logged warning instead of running.
 */
package com.fenriro.android.sdk.camera;

import android.os.Message;
import android.util.Log;

import com.fenriro.sdk.core.threads.WeakHandler;

/**
 * Queues camera commands on the camera thread's looper, so they run in arrival order there.
 */
class CameraHandler extends WeakHandler<ICameraThread> implements CameraMsgSender {
    private static final String TAG = "CameraHandler";

    /**
     * Each code must be unique and have a case in handleMessage. A code without one throws a
     * RuntimeException on the looper thread.
     */
    private static final int MSG_OPEN = 0;
    private static final int MSG_RELEASE = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_AE_POINT = 3;
    private static final int MSG_FPS_MODE = 4;
    private static final int MSG_HIGH_RES_PHOTO = 5;
    private static final int MSG_ORIGINAL_PHOTO = 6;
    private static final int MSG_ZOOM = 7;
    private static final int MSG_FLASH = 8;
    private static final int MSG_MAKE_EXT = 9;
    private static final int MSG_RECORDING_STATUS = 10;
    private static final int MSG_SHUTDOWN = 11;

    CameraHandler(ICameraThread thread) {
        super(thread);
    }

    /**
     * A Message carries only two ints and one object, so the three open arguments travel together
     * in one immutable holder.
     */
    private static final class OpenArg {
        final Facing facing;
        final int zoom;
        final boolean flash;

        OpenArg(Facing facing, int zoom, boolean flash) {
            this.facing = facing;
            this.zoom = zoom;
            this.flash = flash;
        }
    }

    /**
     * Holds the five exposure-point values in one object for the same reason.
     */
    private static final class AePointArg {
        final float x, y;
        final int width, height;
        final boolean lock;

        AePointArg(float x, float y, int width, int height, boolean lock) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.lock = lock;
        }
    }

    @Override
    public void sendOpenCamera(Facing facing, int zoomProgress, boolean flashEnable) {
        sendMessage(obtainMessage(MSG_OPEN, new OpenArg(facing, zoomProgress, flashEnable)));
    }

    @Override
    public void sendReleaseCamera() {
        sendMessage(obtainMessage(MSG_RELEASE));
    }

    @Override
    public void sendPause() {
        sendMessage(obtainMessage(MSG_PAUSE));
    }

    @Override
    public void sendApplyAEPoint(float x, float y, int width, int height, boolean lockAE) {
        sendMessage(obtainMessage(MSG_AE_POINT, new AePointArg(x, y, width, height, lockAE)));
    }

    @Override
    public void sendSetFpsMode(CameraFpsMode fpsMode) {
        sendMessage(obtainMessage(MSG_FPS_MODE, fpsMode));
    }

    @Override
    public void sendRequestHighResPhoto() {
        sendMessage(obtainMessage(MSG_HIGH_RES_PHOTO));
    }

    @Override
    public void sendTakeOriginalPhoto() {
        sendMessage(obtainMessage(MSG_ORIGINAL_PHOTO));
    }

    @Override
    public void sendChangeZoom(int zoom) {
        // The zoom travels in arg1 as a plain int, avoiding an object. arg2 is unused and set to
        // 0, and handleMessage reads only arg1.
        sendMessage(obtainMessage(MSG_ZOOM, zoom, 0));
    }

    @Override
    public void sendFlashChange(boolean enable) {
        // The boolean is boxed into obj. handleMessage casts it back to Boolean, so this code must
        // carry nothing but a Boolean.
        sendMessage(obtainMessage(MSG_FLASH, enable));
    }

    @Override
    public void sendMakeExt(boolean isEffectLoaded) {
        sendMessage(obtainMessage(MSG_MAKE_EXT, isEffectLoaded));
    }

    @Override
    public void sendRecordingStatus(boolean isRecording) {
        sendMessage(obtainMessage(MSG_RECORDING_STATUS, isRecording));
    }

    @Override
    public void sendShutdown(ShutDownCallback callback) {
        // The callback is passed through untouched. When done() runs is up to the thread's
        // shutdown.
        sendMessage(obtainMessage(MSG_SHUTDOWN, callback));
    }

    @Override
    public void handleMessage(Message msg) {
        ICameraThread t = getThread();
        // Covers messages still queued after the camera thread is gone. They are skipped instead
        // of failing on a null thread.
        if (t == null) {
            Log.w(TAG, "No camera thread");
            return;
        }
        switch (msg.what) {
            case MSG_OPEN:
                // This cast relies on sendOpenCamera being the only producer of MSG_OPEN. Any
                // other object under this code throws a ClassCastException here.
                OpenArg open = (OpenArg) msg.obj;
                t.handleOpenCamera(open.facing, open.zoom, open.flash);
                break;
            case MSG_RELEASE:
                t.handleReleaseCamera();
                break;
            case MSG_PAUSE:
                t.handlePaused();
                break;
            case MSG_AE_POINT:
                AePointArg ae = (AePointArg) msg.obj;
                t.handleAEPoint(ae.x, ae.y, ae.width, ae.height, ae.lock);
                break;
            case MSG_FPS_MODE:
                t.handleSetFpsMode((CameraFpsMode) msg.obj);
                break;
            case MSG_HIGH_RES_PHOTO:
                t.handleRequestHighResPhoto();
                break;
            case MSG_ORIGINAL_PHOTO:
                t.handleTakeOriginalPhoto();
                break;
            case MSG_ZOOM:
                t.handleChangeZoom(msg.arg1);
                break;
            case MSG_FLASH:
                t.handleFlashEnable((Boolean) msg.obj);
                break;
            case MSG_MAKE_EXT:
                t.handleMakeExt((Boolean) msg.obj);
                break;
            case MSG_RECORDING_STATUS:
                t.handleRecordingStatus((Boolean) msg.obj);
                break;
            case MSG_SHUTDOWN:
                t.shutdown((ShutDownCallback) msg.obj);
                break;
            default:
                // Reached only by a what code posted from outside this class, since every constant
                // above has a case.
                throw new RuntimeException("unknown message " + msg.what);
        }
    }
}
