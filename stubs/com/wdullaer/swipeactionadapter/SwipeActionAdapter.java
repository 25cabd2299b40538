// Stand-in for the swipe-action-adapter library (not served): the swipe listener and directions a list screen implements.
package com.wdullaer.swipeactionadapter;

public class SwipeActionAdapter {

    public interface SwipeActionListener {
        boolean hasActions(int position, SwipeDirection direction);

        boolean shouldDismiss(int position, SwipeDirection direction);

        void onSwipe(int[] position, SwipeDirection[] direction);
    }
}
