/*
 * Drives the prayer-notification settings activity through Robolectric, where clicks toggle the
 * prayer checkboxes and the save button writes one flag per prayer through
 * SharedPreferenceManager. The flags are then read back under their key strings. The first case
 * starts from a known selection and also checks that saving finishes the screen and starts the
 * dashboard. The second case stores flags before the activity is built, so the screen's first
 * checks come from the stored values.
 */
package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckedTextView;

import com.lordato.sharedpreference.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;

/** The prayer-notification settings keep the prayers chosen and go on to the dashboard. */
@RunWith(AppRunner.class)
public class NamazNotifySettingsJobTest {

    @Test
    public void savesTheChosenPrayers() {
        NamazNotifySettingsActivity activity = Robolectric.buildActivity(NamazNotifySettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NamazNotifySettingsActivity.class)).setup().get();
        CheckedTextView all = activity.findViewById(R.id.select_all_button);
        // Select-all may already be checked when the screen opens, so one click clears it first;
        // the next click then checks every prayer, giving a known start.
        if (all.isChecked()) all.performClick(); // start from none
        all.performClick();
        activity.findViewById(R.id.fajr_notification_button).performClick();
        // Unchecking fajr after select-all must also drop select-all's own check, since not every
        // prayer is picked any more.
        assertFalse(all.isChecked()); // four of five

        activity.findViewById(R.id.save_setting_button).performClick();

        assertFalse(SharedPreferenceManager.getFlag(activity, "FAJR_CONSTANT"));
        assertTrue(SharedPreferenceManager.getFlag(activity, "DHUHR_CONSTANT"));
        assertTrue(SharedPreferenceManager.getFlag(activity, "ISHA_CONSTANT"));
        // getNextStartedActivity reads the intent that Robolectric recorded when the save click
        // started the next screen.
        assertTrue(activity.isFinishing());
        assertEquals(DashboardTabFragmentActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingUntouchedKeepsTheStoredPrayers() {
        // These flags are stored before the activity is built so that its setup shows them
        // checked; dhuhr is never set here and is expected false after saving.
        SharedPreferenceManager.saveFlag(RuntimeEnvironment.getApplication(), true, "FAJR_CONSTANT");
        SharedPreferenceManager.saveFlag(RuntimeEnvironment.getApplication(), true, "ISHA_CONSTANT");
        NamazNotifySettingsActivity activity = Robolectric.buildActivity(NamazNotifySettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NamazNotifySettingsActivity.class)).setup().get();
        assertTrue(((CheckedTextView) activity.findViewById(R.id.fajr_notification_button)).isChecked());

        activity.findViewById(R.id.save_setting_button).performClick();

        assertTrue(SharedPreferenceManager.getFlag(activity, "FAJR_CONSTANT"));
        assertFalse(SharedPreferenceManager.getFlag(activity, "DHUHR_CONSTANT"));
        assertTrue(SharedPreferenceManager.getFlag(activity, "ISHA_CONSTANT"));
    }
}
