/*
 * Tracks which TouchableSpan a touch went down on and selects its text, then drops it if a move
 * leaves that span. Any other action runs the base link handling only while that span is still
 * held, then clears the selection. The touch handler keeps pressedSpan across events, and
 * getPressedSpan maps touch coordinates to a text offset.
 */
package com.lordato.layouts;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lordato.utils.TouchableSpan;

public class LinkTouchMovementMethod extends LinkMovementMethod {


    /**
     * Set on down, cleared when a move leaves the span and on any other action.
     */
    private TouchableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = getPressedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            // A move only drops the press and never picks up a new span.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                // A drag that left the span skips the base handling.
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is consumed, even outside spans.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: x=50 with padding 10 and scroll 0 gives
        // 40.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int position = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        TouchableSpan[] touchedSpans = spannable.getSpans(position, position, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        if (touchedSpans.length > 0) {
            // Takes the first of any overlapping spans.
            touchedSpan = touchedSpans[0];
        }
        return touchedSpan;
    }

}
