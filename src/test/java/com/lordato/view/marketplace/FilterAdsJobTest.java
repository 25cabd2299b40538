/*
 * Opens the filter screen with intent extras, as its callers do, and checks what Apply produces.
 * In the first test that is a search screen; its backend request carries the category, sort,
 * minimum price and verified flag, and its badge counts three filters. In the second test it is a
 * result intent that still holds the location passed in. Each test loads app settings and idles
 * before any screen launches.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordato.model.svf.request.Filter;
import com.lordato.model.svf.response.Location;
import com.lordato.view.R;
import com.lordato.view.marketplace.helper.Constants;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import standin.AppRunner;
import standin.StandIn;

/** The marketplace, filter: the filter of a category's ads opens the search with the category and the filter. */
@RunWith(AppRunner.class)
public class FilterAdsJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void categoryFilterSearchesWithIt() {
        // App settings are fetched, and the work they start is idled, before the filter screen
        // opens.
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        // as the filter menu of a category's ads opens it (MpCategoryAds)
        Activity filter = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), MpFilterActivity.class)
                .putExtra(Constants.INSTANCE.getIS_FROM_MP_CATEGORY_FILTER(), true)
                .putExtra(Constants.INSTANCE.getMP_SELECTED_CATEGORY(), 102)
                .putExtra(Constants.INSTANCE.getCATEGORY_FILTER_NAME(), "Fashion"));
        // The title view's id comes from a different R class than the other views. The label ends
        // with the category name in parentheses.
        assertTrue(((TextView) filter.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString().endsWith("(Fashion)"));
        ((CheckBox) filter.findViewById(R.id.cbHighest)).setChecked(true);
        ((CheckBox) filter.findViewById(R.id.cbLowest)).setChecked(true); // the two sort orders exclude each other
        ((EditText) filter.findViewById(R.id.etMinPrice)).setText("100");
        ((CheckBox) filter.findViewById(R.id.cbVerified)).setChecked(true);
        // Both sort boxes are ticked by the time Apply is clicked, which tests how the screen
        // settles the conflict.
        filter.findViewById(R.id.btnApply).performClick();

        Activity search = standIn.follow(1, 30);
        assertTrue(search instanceof MpSearchActivity);
        assertTrue(filter.isFinishing());
        String sent = standIn.backend().stored("feed.example/api/Marketplace/SearchBazarAds");
        // The category id 102 given in the extras reaches the request unchanged.
        assertTrue(sent, sent.contains("\"categoryId\":102"));
        // Sorting 0 with no HighestPrice key shows that the lowest-price box won. The minimum
        // price 100 goes out as 100.0, and verified goes out as true.
        assertTrue(sent, sent.contains("\"Sorting\":0,") && sent.contains("\"LowestPrice\":100.0")
                && !sent.contains("HighestPrice") && sent.contains("\"IsVerified\":true"));
        // lowest price first, a minimum price, verified sellers: three filters on the badge
        assertEquals("+3", ((TextView) search.findViewById(R.id.tvFilterCount)).getText().toString());
    }

    @Test
    public void aReopenedFilterKeepsItsArea() {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        // A location with id 7, an address and a city is wrapped in a mutable list and set on a
        // Filter. That Filter is passed under "MP_FILTER".
        Location area = new Location();
        area.setLocationId(7);
        area.setAddress("Gulberg");
        area.setCity("Lahore");
        Filter applied = new Filter();
        applied.setLocations(new ArrayList<>(Collections.singletonList(area)));
        // as the search's filter icon opens it again with the filter applied before (MpSearchActivity.openMpFilterActivity)
        Activity filter = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), MpFilterActivity.class)
                .putExtra("MP_FILTER", applied));
        // The location label joins the address and the city with a comma and a space.
        assertEquals("Gulberg, Lahore", ((TextView) filter.findViewById(R.id.tvLocation)).getText().toString());
        filter.findViewById(R.id.btnApply).performClick();

        assertTrue(filter.isFinishing());
        // Apply finishes the screen with the filter sent back under "mpFilterSearch". The filter
        // must still hold exactly one location, with id 7.
        Filter sent = shadowOf(filter).getResultIntent().getParcelableExtra("mpFilterSearch");
        assertTrue(String.valueOf(sent.getLocations()), sent.getLocations() != null && sent.getLocations().size() == 1
                && sent.getLocations().get(0).getLocationId() == 7);
    }
}
