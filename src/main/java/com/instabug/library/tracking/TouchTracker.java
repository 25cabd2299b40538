/*
 * Entry point for touch events dispatched to an activity: when Instabug is enabled, it first
 * offers the event to the InvocationManager if a two-finger left swipe is among the current
 * invocation events, then hands a non-null event and the activity to the tracking delegate.
 */
package com.instabug.library.tracking;

import android.app.Activity;
import android.view.MotionEvent;

import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.invocation.InvocationManager;

public class TouchTracker {

    /**
     * @param event    The MotionEvent that was performed.
     * @param activity The activity that the event was dispatched to.
     */
    public static void trackTouch(MotionEvent event, Activity activity) {
        if (!Instabug.isEnabled())
            return;

        if (hasTwoFingerSwipe()) {
            InvocationManager.getInstance().handle(event);
        }

        if (event != null) {
            InstabugInternalTrackingDelegate.getInstance().trackTouchEvent(event, activity);
        }
    }

    private static boolean hasTwoFingerSwipe() {
        boolean hasTwoFingers = false;
        InstabugInvocationEvent[] currentEvents = InvocationManager.getInstance().getCurrentInstabugInvocationEvents();
        // Stops at the first TWO_FINGER_SWIPE_LEFT match; an empty array leaves the result false.
        for (InstabugInvocationEvent event : currentEvents) {
            hasTwoFingers = event == InstabugInvocationEvent.TWO_FINGER_SWIPE_LEFT;
            if (hasTwoFingers)
                break;
        }
        return hasTwoFingers;
    }
}
