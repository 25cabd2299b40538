/*
 * Builds the live channel activity with a service type extra given as a string, checks that its
 * slide layout was inflated, then presses back and expects the activity to be finishing.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lordato.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AppRunner;

/** The live channel screen opens from its intent (with the service type) and closes on back. */
@RunWith(AppRunner.class)
public class LiveChannelJobTest {

    @Test
    public void opensFromItsIntentAndClosesOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveChannelActivity.class)
                .putExtra("Intent_Service_Type", "14");
        // setup runs create, start and resume, so the layout is in place before findViewById.
        ActivityController<LiveChannelActivity> controller = Robolectric.buildActivity(LiveChannelActivity.class, intent).setup();
        LiveChannelActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.coordinator_layout_slide));

        activity.onBackPressed();

        // isFinishing is true only once finish has been called, which shows that back closed the
        // screen.
        assertTrue(activity.isFinishing());
    }
}
