/*
 * Holds one process-wide partial wake lock, which keeps the CPU running while the screen may turn
 * off; acquire does nothing while the lock is held.
 */
package com.lordato.service;

import android.content.Context;
import android.os.PowerManager;

public class WakeLock {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                return;
            }
        }
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "LordaTo Alarm Wake Lock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();

            }
        }
        // Clearing the field makes the next acquire create a new lock.
        wakeLock = null;

    }
}
