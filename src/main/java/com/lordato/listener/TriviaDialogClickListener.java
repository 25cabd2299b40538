/*
 * Callbacks for the yes and cancel buttons, each given the Dialog and the View that was clicked.
 */
package com.lordato.listener;

import android.app.Dialog;
import android.view.View;

public interface TriviaDialogClickListener {
    public void onButtonYes(Dialog dialog,View v);
    public void onButtonCancel(Dialog dialog,View v);
}
