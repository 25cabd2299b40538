/*
 * Opens the map screen from LiveMap.getLiveMapIntent with a title and latitude and longitude
 * strings, checks that the title is shown, then clicks the directions button and checks the
 * ACTION_VIEW intent it hands on.
 */
package com.lordato.view.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** An event's venue opens on the map screen, whose directions button hands the place to a maps app. */
@RunWith(AppRunner.class)
public class LiveMapJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void venueOpensOnTheMapAndDirectionsGoToAMapsApp() {
        Activity map = standIn.launch(LiveMap.getLiveMapIntent("Town hall", "55.6761", "12.5683", RuntimeEnvironment.getApplication()));
        standIn.idle();
        assertEquals("Town hall", ((TextView) map.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());

        map.findViewById(R.id.d_directions_button).performClick();
        // The directions intent is taken from the application's queue of started activities rather
        // than launched, so the maps app never runs.
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The geo URI carries the coordinates twice, with the label in parentheses and its space
        // encoded as %20.
        assertEquals("geo:55.6761,12.5683?q=55.6761,12.5683(Town%20hall)", directions.getData().toString());
    }
}
