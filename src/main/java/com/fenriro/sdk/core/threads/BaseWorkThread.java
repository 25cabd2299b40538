package com.fenriro.sdk.core.threads;

import android.os.Handler;
import android.os.Looper;

/**
 * A thread with its own looper. {@link #startAndGetHandler()} starts it and returns its handler once the looper
 * runs; {@link #preRunInit()} runs on the thread before the first message, {@link #postRunClear()} after
 * {@link #shutdown()}.
 */
public abstract class BaseWorkThread<H extends Handler> extends Thread {

    private final Object mStartLock = new Object();
    private boolean mReady;
    protected H mHandler;

    protected BaseWorkThread(String name) {
        super(name);
    }

    protected abstract H constructHandler();

    protected void preRunInit() {
    }

    protected void postRunClear() {
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = constructHandler();
        try {
            preRunInit();
        } finally {
            synchronized (mStartLock) {
                mReady = true;
                mStartLock.notifyAll();
            }
        }
        Looper.loop();
        postRunClear();
        synchronized (mStartLock) {
            mReady = false;
        }
    }

    /**
     * Starts the thread and waits until its looper is ready.
     */
    public H startAndGetHandler() {
        start();
        synchronized (mStartLock) {
            while (!mReady) {
                try {
                    mStartLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return mHandler;
    }

    public H getHandler() {
        return mHandler;
    }

    /**
     * Ends the looper; call it on this thread (through a message) or from any thread.
     */
    public void shutdown() {
        final Looper looper = mHandler != null ? mHandler.getLooper() : null;
        if (looper != null) {
            looper.quit();
        }
    }
}
