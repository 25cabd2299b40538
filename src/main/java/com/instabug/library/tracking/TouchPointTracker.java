/*
 * Turns the pointers of a touch event into integer points for the TouchPointsCollector, then logs
 * the raw event with the user event logger, through a lazily created single instance.
 */
package com.instabug.library.tracking;

import android.app.Activity;
import android.view.MotionEvent;

import com.instabug.library.TouchPointsCollector;
import com.instabug.library.logging.InstabugUserEventLogger;

public class TouchPointTracker {
    private static TouchPointTracker instance;

    private TouchPointTracker() {
    }

    public static TouchPointTracker getInstance() {
        if (instance == null) {
            instance = new TouchPointTracker();
        }

        return instance;
    }

    void trackPointers(Activity activity, MotionEvent event) {
        // One slot per pointer, so a two-finger event yields two points; coordinates are cast to
        // int, dropping fractions, so an x of 120.8 becomes 120.
        TouchPointsCollector.TouchPoint[] touchPoints = new TouchPointsCollector.TouchPoint[event.getPointerCount()];
        for (int i = 0; i < event.getPointerCount(); i++) {
            touchPoints[i] = new TouchPointsCollector.TouchPoint((int) event.getX(i), (int) event.getY(i));
        }
        TouchPointsCollector.getInstance().addTouchPoints(touchPoints);
        InstabugUserEventLogger.getInstance().logTouchEvent(event);
    }

}
