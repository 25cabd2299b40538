package com.fenriro.sdk.core.threads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * A Handler on the current thread's looper that holds its owner weakly, so a queued message never keeps a finished
 * worker alive.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> mThread;

    public WeakHandler(T thread) {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        mThread = new WeakReference<>(thread);
    }

    @Nullable
    public T getThread() {
        return mThread.get();
    }

    /** A flag as a message argument: 1 or 0. */
    protected static int getIntForBoolean(boolean value) {
        return value ? 1 : 0;
    }

    protected static boolean getBooleanFromInt(int value) {
        return value != 0;
    }

    /** A long split into two message arguments: the high and the low 32 bits. */
    protected static int getLongHighBits(long value) {
        return (int) (value >>> 32);
    }

    protected static int getLongLowBits(long value) {
        return (int) value;
    }

    protected static long getLongFromInts(int high, int low) {
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }
}
