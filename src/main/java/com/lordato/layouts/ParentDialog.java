package com.lordato.layouts;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's custom pop-ups; each caller sets its own window feature and layout.
 */
public class ParentDialog extends Dialog {

    public ParentDialog(Context context) {
        super(context);
    }
}
