/*
 * Replaces the main thread's message loop with one that keeps running when a message handler
 * throws. install posts a FireLooper to the main looper. Its run pulls messages from the thread's
 * MessageQueue through the reflected next method and dispatches each one to its target Handler.
 * When an Exception escapes, it goes to the handler set by setUncaughtExceptionHandler, and the
 * same instance is posted again so the loop resumes on a later turn. A thread-local marks a thread
 * that is inside the loop; isSafe reads it, and run uses it to avoid nesting.
 */
package com.dravivik.firecrasher;

import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FireLooper implements Runnable {

    private static Object EXIT = new Object();
    private static ThreadLocal<FireLooper> FIRE_LOOPER_THREAD_LOCAL = new ThreadLocal<>();
    private static Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private static Handler handler = new Handler(Looper.getMainLooper());

    static void install() {
        // Drops any queued message on the main handler with what 0 and obj EXIT, so a pending exit
        // can't end the loop that is about to start.
        handler.removeMessages(0, EXIT);
        handler.post(new FireLooper());
    }

    static boolean isSafe() {
        return FIRE_LOOPER_THREAD_LOCAL.get() != null;
    }

    static void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        uncaughtExceptionHandler = handler;
    }

    @Override
    public void run() {
        // This thread is already looping, and a nested run would take messages from the same
        // queue, so it returns.
        if (FIRE_LOOPER_THREAD_LOCAL.get() != null) {
            return;
        }

        Method next;
        Field target;
        try {
            next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            target = Message.class.getDeclaredField("target");
            target.setAccessible(true);

        } catch (Exception ignore) {
            // If the next method or the target field can't be reached, run returns without setting
            // the thread-local, and the normal looper keeps handling messages.
            return;
        }
        FIRE_LOOPER_THREAD_LOCAL.set(this);

        MessageQueue messageQueue = Looper.myQueue();
        // Cleared before the loop and after each dispatch, so one message's binder calling
        // identity is not carried into the next.
        Binder.clearCallingIdentity();

        try {
            while (true) {
                Message message = (Message) next.invoke(messageQueue);
                // A null message means the queue is quitting. In both cases the loop ends, the
                // thread-local is cleared and run returns to the normal looper.
                if (message == null || message.obj == EXIT) {
                    break;
                }

                Handler h = (Handler) target.get(message);
                h.dispatchMessage(message);
                Binder.clearCallingIdentity();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    message.recycle();
                }
            }
        } catch (InvocationTargetException e) {
            // Only the reflective next call throws this wrapper, and the original throwable is
            // taken from its cause when there is one.
            Throwable throwable = e;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = FireLooper.uncaughtExceptionHandler;

            Throwable cause = e.getCause();
            if (cause != null) {
                throwable = cause;
            }
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
            }
            new Handler().post(this);

        } catch (Exception e) {
            // An exception thrown by dispatchMessage itself arrives here unwrapped. Throwables
            // that are not Exceptions are not caught and leave run.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = FireLooper.uncaughtExceptionHandler;

            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
            }
            new Handler().post(this);

        }
        // Cleared after the repost is queued, so the reposted run, which executes later, passes
        // the guard and restarts the loop.
        FIRE_LOOPER_THREAD_LOCAL.set(null);
    }
}
