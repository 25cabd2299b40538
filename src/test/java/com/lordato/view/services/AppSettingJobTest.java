/*
 * Opens the app settings screen with Robolectric alone and checks the background playback toggle.
 * The toggle starts checked. One click unchecks it and leaves the "Pref_Background_playback" flag
 * false in SharedPreferenceManager.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckedTextView;

import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

/** The app settings screen turns background playback off and keeps the choice. */
@RunWith(AppRunner.class)
public class AppSettingJobTest {

    @Test
    public void backgroundPlaybackSwitchSavesItsState() {
        // setup() carries the activity through create, start and resume, so its views are laid out
        // before they are read.
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppSettingActivity.class)).setup().get();
        CheckedTextView playback = activity.findViewById(R.id.playback_button);
        assertTrue(playback.isChecked());

        playback.performClick();

        assertFalse(playback.isChecked());
        // The click both flips the view and writes the flag, which is read back here by its key.
        assertFalse(SharedPreferenceManager.getFlag(activity, "Pref_Background_playback"));
    }
}
