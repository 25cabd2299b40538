/*
 * Opens the events listing signed in, then opens its filter screen for a result, picks "This week"
 * and presses Done. The filter's result is handed back to the listing by hand. The test then reads
 * the request body the listing next sent to the tickets host. The picked option must appear in it
 * as the date value.
 */
package com.lordato.view.salamevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lordato.view.databinding.ActivitySalamEventsBinding;
import com.lordato.view.databinding.ActivitySalamEventsFilterBinding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The events listing's filter: a "when" picked in the filter screen is asked of the tickets host on Done. */
@RunWith(AppRunner.class)
public class SalamEventsFilterJobTest {

    /**
     * Its signIn, launch, follow, idle and backend records drive the whole flow.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void thePickedWhenFiltersTheListing() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        SalamEventsListingActivity listing = (SalamEventsListingActivity) standIn.launch(
                new Intent(context, SalamEventsListingActivity.class));
        standIn.idle();
        ActivitySalamEventsBinding binding = DataBindingUtil.getBinding(((ViewGroup) listing.findViewById(android.R.id.content)).getChildAt(0));

        binding.salamEventsListing.searchFilter.performClick();
        // The intent started for result is kept so the filter's answer can be delivered to the
        // listing against it later.
        Intent asked = shadowOf(listing).peekNextStartedActivityForResult().intent;
        Activity filter = standIn.follow(1, 30);
        assertTrue(String.valueOf(filter), filter instanceof SalamEventsFilterActivity);
        ActivitySalamEventsFilterBinding filterBinding = DataBindingUtil.getBinding(((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0));
        // The first child of the when row holds the option group, and its third entry is expected
        // to read "This week".
        ViewGroup when = (ViewGroup) ((ViewGroup) filterBinding.filterView.llWhen.getChildAt(0)).findViewById(com.lordato.view.R.id.group_predicate_layout);
        ViewGroup thisWeek = (ViewGroup) when.getChildAt(2);
        assertEquals("This week", ((TextView) thisWeek.findViewById(com.lordato.view.R.id.filter_name)).getText().toString());
        thisWeek.performClick();
        filterBinding.filterView.doneTextView.performClick();
        assertTrue(filter.isFinishing());

        // Robolectric does not return results between activities on its own, so the filter's
        // result code and intent are passed to the listing here.
        shadowOf(listing).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        standIn.idle();
        String asks = standIn.backend().stored("tickets.example/api/merchandise/ESMerchandiseEventsApp");
        // Spaces are removed so the match holds however the body is spaced; "This week" goes out
        // as date "3".
        assertTrue(asks, asks.replace(" ", "").contains("\"date\":\"3\""));
    }
}
