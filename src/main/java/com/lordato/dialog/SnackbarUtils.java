/*
 * Shows a short snackbar on the given view, optionally with an action button, and then centers its
 * message text horizontally. Any exception during this is printed and swallowed, so a snackbar
 * failure never reaches the caller.
 */
package com.lordato.dialog;

import ai.movi.movitech.R;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {

    public static void setSnackBar(View coordinatorLayout, String message) {
        try {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
            snackbar.show();
            View sbView = snackbar.getView();
            // If the lookup of the message text view returns null, setGravity throws and the catch
            // below handles it, leaving the snackbar shown but not centered.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSnackBar(View coordinatorLayout, String message, @StringRes int actionStringRes, View.OnClickListener listener) {
        try {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
            // The action label is a string resource id, and tapping the action runs the listener
            // and dismisses the snackbar.
            snackbar.setAction(actionStringRes, listener);
            snackbar.show();
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
