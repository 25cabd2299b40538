package com.lordato.view.salamevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.function.BiConsumer;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.databinding.ActivitySalamEventsBinding;
import com.lordato.view.databinding.ItemSalamEventsRowBindingBinding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIn;

/** The events listing asks the tickets host for a page of events and shows them. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h1500dp") // tall enough to show two event cards
public class SalamEventsJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void listsTheEventsOfTheTicketsHost() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        SalamEventsListingActivity activity = (SalamEventsListingActivity) standIn.launch(
                new Intent(context, SalamEventsListingActivity.class));
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST tickets.example/api/merchandise/ESMerchandiseEventsApp")));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ActivitySalamEventsBinding binding = DataBindingUtil.getBinding(content.getChildAt(0));
        // The host's page is shown in its order. (The stand-in answers every page number with the same page, and the two
        // rows fit the screen, so the listing also fetches page 2 and appends it, as it would append a real next page.)
        RecyclerView list = binding.salamEventsListing.eventsListingRecyclerView;
        String[] titles = {"Eid family day", "Evening lecture"};
        for (int row = 0; row < titles.length; row++) {
            ItemSalamEventsRowBindingBinding item = DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(row).itemView);
            assertEquals(titles[row], item.tvEventTitle.getText().toString());
        }
    }

    /** A venue with no name shows its city and country once, also in a row that showed another event before. */
    @Test
    public void aVenueWithNoNameShowsItsCityOnce() throws Throwable {
        listEvents("src/test/resources/d2/data", (host, list) -> { // the first event's venue has no name
            list.scrollToPosition(3); // down to the appended page and back up: the first event takes a row used before
            host.idle();
            list.scrollToPosition(0);
            host.idle();
            ItemSalamEventsRowBindingBinding item = DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(0).itemView);
            assertEquals("Copenhagen, Denmark ", item.tvLocation.getText().toString());
        });
    }

    /** An event with no picture and no category is listed with its title. */
    @Test
    public void anEventWithNoPictureOrCategoryIsListed() throws Throwable {
        listEvents("src/test/resources/d3/data", (host, list) -> { // the first event has no attachments and no categories
            ItemSalamEventsRowBindingBinding item = DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(0).itemView);
            assertEquals("Eid family day", item.tvEventTitle.getText().toString());
        });
    }

    /** Opens the listing, signed in, with the tickets host answering from the data folder, and checks its list. */
    private static void listEvents(String data, BiConsumer<StandIn, RecyclerView> check) throws Throwable {
        StandIn host = new StandIn(data);
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                host.signIn();
                SalamEventsListingActivity activity = (SalamEventsListingActivity) host.launch(
                        new Intent(RuntimeEnvironment.getApplication(), SalamEventsListingActivity.class));
                host.idle();

                ActivitySalamEventsBinding binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
                check.accept(host, binding.salamEventsListing.eventsListingRecyclerView);
            }
        }, Description.EMPTY).evaluate();
    }
}
