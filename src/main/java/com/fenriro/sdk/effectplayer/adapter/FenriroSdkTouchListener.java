/*
 * Turns Android touch events into multi-touch calls on an IInputManager. The pointers an event
 * concerns are keyed by pointer id and converted to -1..1 coordinates with y pointing up. They are
 * then dispatched as began, moved, ended or cancelled.
 */
package com.fenriro.sdk.effectplayer.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.fenriro.sdk.core.IInputManager;
import com.fenriro.sdk.core.params.TouchParams;

import java.util.HashMap;

/**
 *  Predefined ready to go {@link android.view.View.OnTouchListener}
 *  which tracks your multi-touches in surface area
 *  and send touches to {@link IInputManager}
 */
public class FenriroSdkTouchListener implements View.OnTouchListener {
    private final IInputManager inputManager;
    /**
     * Shared by every instance and cleared and refilled on each event, so the input manager always
     * receives this same map and its contents are replaced by the next event.
     */
    private static HashMap<Long, TouchParams> map = new HashMap<>(1);

    public FenriroSdkTouchListener(IInputManager inputManager) {
        this.inputManager = inputManager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        // With no input manager the event is still consumed, so the view keeps receiving the rest
        // of the gesture.
        if (inputManager == null) {
            return true;
        }
        final HashMap<Long, TouchParams> map = event2Touch(view, motion);
        switch (motion.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                inputManager.onTouchesBegan(map);
                return true;
            case MotionEvent.ACTION_MOVE:
                inputManager.onTouchesMoved(map);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                inputManager.onTouchesEnded(map);
                return true;
            case MotionEvent.ACTION_CANCEL:
                inputManager.onTouchesCancelled(map);
                return true;
        }
        // Any other masked action returns false.
        return false;
    }

    private static HashMap<Long, TouchParams> event2Touch(View view, MotionEvent event) {
        final boolean isMove = event.getActionMasked() == MotionEvent.ACTION_MOVE;
        final int toIndex;
        final int fromIndex;
        if (isMove) { // move reports all pointers,
            // other actions only the pointer at the action index
            toIndex = event.getPointerCount();
            fromIndex = 0;
        } else {
            // Down and up events carry only the pointer at getActionIndex(), so a second finger
            // landing sends just that finger to onTouchesBegan.
            fromIndex = event.getActionIndex();
            toIndex = fromIndex + 1;
        }
        map.clear();
        for (int pointerIndex = fromIndex; pointerIndex < toIndex; pointerIndex++) {
            // Maps x from 0..width to -1..1, e.g. 250 in a 1000-wide view gives -0.5; y is flipped
            // so the top edge is 1 and the bottom -1.
            final float x = (event.getX(pointerIndex) / view.getWidth()) * 2.0f + -1.0f;
            final float y = ((view.getHeight() - event.getY(pointerIndex)) /
                    view.getHeight()) * 2.0f + -1.0f;
            final long id = event.getPointerId(pointerIndex);
            map.put(id, new TouchParams(x, y, id));
        }
        return map;
    }
}
