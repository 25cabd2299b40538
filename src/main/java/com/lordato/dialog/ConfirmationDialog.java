/*
 * Builds a yes/no alert but does not show it; the caller returns it to be shown. The title comes
 * from the caller, the message is a fixed string resource, and only the yes button runs the
 * caller's listener.
 */
package com.lordato.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lordato.view.R;

public class ConfirmationDialog {

    public static Dialog createDialog(Context context, int dialogTitleTxtRes,
                                      DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(dialogTitleTxtRes).setMessage(R.string.delete_endorsement_title).setPositiveButton(R.string.yes_,
                okListener).setNegativeButton(R.string.no_, new DialogInterface.OnClickListener() {

            // The no button gets an empty listener only so that it appears, since the platform
            // dismisses the dialog on any button tap.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        });
        return alert.create();
    }
}
