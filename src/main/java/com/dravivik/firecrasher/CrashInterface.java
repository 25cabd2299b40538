/*
 * Callback type that receives a crash's throwable and the last activity seen.
 */
package com.dravivik.firecrasher;

import android.app.Activity;

public interface CrashInterface {

    void onCrash(Throwable e, Activity lastActivity);

}
