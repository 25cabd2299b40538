package com.lordato.view.salamevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lordato.view.databinding.ActivitySalamEventsDetailBinding;
import com.lordato.view.location.LiveMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 21 (detail): an event opened by its id (as notifications do) shows its title; directions open the live map at its venue. */
@RunWith(AppRunner.class)
public class SalamEventsDetailJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsTheEventAndGivesDirectionsToItsVenue() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        Activity activity = standIn.launch(new Intent(context, SalamEventsDetailActivity.class).putExtra("SPEVENTDETAIL", "1"));
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET tickets.example/api/merchandise/detail/1")));
        ActivitySalamEventsDetailBinding binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("Eid family day", binding.salamEventsDetail.title.getText().toString());

        binding.salamEventsDetail.tvGetDirection.performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveMap.class.getName(), map.getComponent().getClassName());
        assertEquals("Community hall 1", map.getStringExtra("locationName"));
        assertEquals("55.6761", map.getStringExtra("lat"));
        assertEquals("12.5683", map.getStringExtra("lng"));
    }
}
