/*
 * Hides or shows the soft keyboard for an Activity; both calls do nothing for a null Activity or a
 * missing input method service.
 */
package com.lordato.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class InputHandler {

    private InputHandler() {
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // Without a focused view, the decor view's window token is used, so the keyboard can still
        // be hidden.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) return;
        // With no focused view there is nothing to pass to showSoftInput, so the keyboard is
        // toggled by force instead.
        if (view != null) manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        else manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
