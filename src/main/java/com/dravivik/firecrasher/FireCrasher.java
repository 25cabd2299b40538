/*
 * Installs crash recovery for an app's main thread, and after a crash recovers the activity that
 * was showing. Each install overload creates a CrashHandler and may give it a listener or
 * interface. It then registers the handler's lifecycle callbacks with the application and starts a
 * FireLooper on the main thread. Finally it sets the handler both as FireLooper's handler and as
 * the default uncaught exception handler.
 */
package com.dravivik.firecrasher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class FireCrasher {

    public static void install(Application application) {
        // isSafe is true only when the calling thread is already running inside a FireLooper loop;
        // in that case install does nothing.
        if (!FireLooper.isSafe()) {
            CrashHandler crashHandler = new CrashHandler();
            application.registerActivityLifecycleCallbacks(crashHandler.getLifecycleCallbacks());

            // install only posts the loop to the main looper, so the loop starts on a later turn
            // of the main thread, not during this call.
            FireLooper.install();
            FireLooper.setUncaughtExceptionHandler(crashHandler);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    public static void install(Application application, CrashListener crashListener) {
        if (!FireLooper.isSafe()) {
            CrashHandler crashHandler = new CrashHandler();
            crashHandler.setCrashListener(crashListener);
            application.registerActivityLifecycleCallbacks(crashHandler.getLifecycleCallbacks());

            FireLooper.install();
            FireLooper.setUncaughtExceptionHandler(crashHandler);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    public static void install(Application application, CrashInterface crashInterface) {
        if (!FireLooper.isSafe()) {
            CrashHandler crashHandler = new CrashHandler();
            crashHandler.setCrashInterface(crashInterface);
            application.registerActivityLifecycleCallbacks(crashHandler.getLifecycleCallbacks());

            FireLooper.install();
            FireLooper.setUncaughtExceptionHandler(crashHandler);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    /**
     * Called through CrashListener.recover, and a null activity does nothing. If the package
     * declares exactly one activity and it is this one, the activity is finished and started
     * again. Otherwise onBackPressed is used to leave it.
     */
    static void recover(Activity activity) {

        if (activity != null) {
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
                ActivityInfo[] activities = pi.activities;

                if (activities.length == 1 && activities[0].name.equals(activity.getClass().getName())) {
                    activity.finish();
                    activity.startActivity(new Intent(activity, activity.getClass()));
                } else {
                    activity.onBackPressed();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // When the package info can't be found, the message is logged and the activity is
                // left as it is.
                Log.e("FireCrasher", e.getMessage());
            }
        }
    }
}
