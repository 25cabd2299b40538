/*
 * Builds a dialog of five on/off prayer-notification toggles and a save button. onCreateDialog
 * inflates the layout onto a transparent window, makes the dialog non-cancelable and routes every
 * click to this fragment's onClick. Each toggle click flips the checked state and swaps the
 * check-mark drawable so the switch image matches. Pressing save writes each toggle's current
 * state as a boolean flag under its own key. Dismissing the dialog finishes the hosting activity,
 * so closing the dialog also closes that screen.
 */
package com.lordato.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.fragment.app.DialogFragment;

import com.lordato.layouts.FancyDrawableButton;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

public class NotificationSettingDialogFragment extends DialogFragment implements View.OnClickListener {
    private Dialog feedbackDialog;
    private CheckedTextView fajrCheckBox, duhrCheckBox, asrCheckBox, ishaCheckBox, magribCheckBox;
    private FancyDrawableButton saveButton;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is kept in a field so getFeedbackDialog can hand the same instance to
        // callers.
        feedbackDialog = super.onCreateDialog(savedInstanceState);
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(getContext(), R.layout.fragment_notification_setting_dialog, null);
        feedbackDialog.setContentView(view);
        // Back presses and outside touches cannot close the dialog, so dismissal only happens when
        // code requests it.
        feedbackDialog.setCancelable(false);

        // The toggles start in whatever checked state the layout declares; nothing here reads the
        // saved flags back into them.
        fajrCheckBox = view.findViewById(R.id.fajr_notification_button);
        duhrCheckBox = view.findViewById(R.id.duhr_notification_button);
        asrCheckBox = view.findViewById(R.id.asr_notification_button);
        magribCheckBox = view.findViewById(R.id.magrib_notification_button);
        ishaCheckBox = view.findViewById(R.id.isha_notification_button);
        saveButton = view.findViewById(R.id.save_setting_button);

        fajrCheckBox.setOnClickListener(this);
        duhrCheckBox.setOnClickListener(this);
        asrCheckBox.setOnClickListener(this);
        magribCheckBox.setOnClickListener(this);
        ishaCheckBox.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // The cast requires the host activity to be a BaseActivity, and dismissing always ends
        // that activity.
        feedbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((BaseActivity) getActivity()).finish();
            }
        });
        return feedbackDialog;
    }

    public Dialog getFeedbackDialog() {
        return feedbackDialog;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, and a CheckedTextView does not toggle itself on click, so each
        // branch flips the state by hand.
        if (v.getId() == fajrCheckBox.getId()) {
            fajrCheckBox.setChecked(!fajrCheckBox.isChecked());
            // The drawable is chosen after the flip, so a box that was unchecked becomes checked
            // and shows switch_on.
            if (fajrCheckBox.isChecked()) {
                fajrCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
            } else {
                fajrCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
            }
        } else if (v.getId() == duhrCheckBox.getId()) {
            duhrCheckBox.setChecked(!duhrCheckBox.isChecked());
            if (duhrCheckBox.isChecked()) {
                duhrCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
            } else {
                duhrCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
            }
        } else if (v.getId() == asrCheckBox.getId()) {
            asrCheckBox.setChecked(!asrCheckBox.isChecked());
            if (asrCheckBox.isChecked()) {
                asrCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
            } else {
                asrCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
            }
        } else if (v.getId() == magribCheckBox.getId()) {
            magribCheckBox.setChecked(!magribCheckBox.isChecked());
            if (magribCheckBox.isChecked()) {
                magribCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
            } else {
                magribCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
            }
        } else if (v.getId() == ishaCheckBox.getId()) {
            ishaCheckBox.setChecked(!ishaCheckBox.isChecked());
            if (ishaCheckBox.isChecked()) {
                ishaCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
            } else {
                ishaCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
            }
        } else if (v.getId() == saveButton.getId()) {
            // Saving writes the flags but does not dismiss the dialog, so the user stays on it
            // afterwards.
            saveSettings();
        }

    }

    private void saveSettings() {
        // Each toggle maps to one fixed key, and a later save overwrites all five flags together.
        SharedPreferenceManager.saveFlag(getContext(), fajrCheckBox.isChecked(), "FAJR_CONSTANT");
        SharedPreferenceManager.saveFlag(getContext(), duhrCheckBox.isChecked(), "DHUHR_CONSTANT");
        SharedPreferenceManager.saveFlag(getContext(), asrCheckBox.isChecked(), "ASER_CONSTANT");
        SharedPreferenceManager.saveFlag(getContext(), magribCheckBox.isChecked(), "MAGRIB_CONSTANT");
        SharedPreferenceManager.saveFlag(getContext(), ishaCheckBox.isChecked(), "ISHA_CONSTANT");
    }
}
