/*
 * Crash callback base class whose recover helper passes the given activity on to
 * FireCrasher.recover.
 */
package com.dravivik.firecrasher;

import android.app.Activity;

public abstract class CrashListener {

    public abstract void onCrash(Throwable e, Activity lastActivity);

    protected void recover(Activity activity) {
        FireCrasher.recover(activity);
    }
}
