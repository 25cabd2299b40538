/*
 * Handles soft-keyboard actions for the remix text editor: a Next, Done or Previous action commits
 * the overlay's text and then requests focus on the overlay itself.
 */
package ai.movi.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorFocusListener implements TextView.OnEditorActionListener {

    final RemixTextOverlay host;

    EditorFocusListener(RemixTextOverlay host) {
        this.host = host;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean isPreviousAction = false;
        boolean isDoneAction = false;
        boolean isNextAction = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            isNextAction = true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            isDoneAction = true;
        } else if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
            isPreviousAction = true;
        }

        if (isNextAction || isDoneAction || isPreviousAction) {
            RemixTextOverlay.commitRemixText(host);
            host.requestFocus();
        }

        // True is returned for every action id, including unmatched ones, so the framework treats
        // each editor action as consumed.
        return true;
    }
}
