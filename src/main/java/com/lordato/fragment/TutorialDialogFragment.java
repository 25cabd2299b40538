/*
 * Shows a tutorial dialog with a transparent window background that can only be closed with its
 * two buttons. The done button just dismisses it. The later button first reads the shared
 * preference counter TUTORIAL_POPUP_COUNTER, raises it from -1 to 0 when needed, writes it back
 * and then dismisses.
 */
package com.lordato.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;

public class TutorialDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(View.inflate(getContext(), R.layout.fragment_tutorial_dialog, null));
        // Back presses and taps outside are ignored, so the buttons are the only way out.
        setCancelable(false);

        Button cancelButton = (Button) dialog.findViewById(R.id.later_button);
        Button okButton = (Button) dialog.findViewById(R.id.done_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tutDialogCount = SharedPreferenceManager.getInt(getContext(), "TUTORIAL_POPUP_COUNTER");
                // Only -1 is changed, becoming 0; any other stored value, such as 3, is saved back
                // unchanged.
                if (tutDialogCount == -1) {
                    tutDialogCount++;
                }
                SharedPreferenceManager.saveInt(getContext(), tutDialogCount, "TUTORIAL_POPUP_COUNTER");
                dismiss();
            }
        });
        return dialog;
    }
}
