package com.lordato.view.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.model.CategoryListingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.R;
import com.lordato.view.create_endorsement.GooglePlaceSearchActivity;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/**
 * The review's place search (the dashboard's review button) opens the location preferences, which list the
 * popular locations (api/Endorsements/popular); the one picked is kept, and the place search then searches around it
 * (Google's nearby search, answered by the backend stand-in: stubs/backend/data/maps.googleapis.com).
 */
@RunWith(AppRunner.class)
public class LocationPreferenceJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void aPickedPopularLocationIsKeptForThePlaceSearch() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        CategoryListingModel restaurants = new CategoryListingModel(); // as the start's download keeps the categories
        restaurants.setCategoryId(38);
        LocalCacheDataHandler.saveCategoryList(context, Collections.singletonList(restaurants));

        // as the dashboard's review button starts it (BaseActivity.startActivityForPost)
        Activity search = standIn.launch(new Intent(context, GooglePlaceSearchActivity.class).putExtra("Category_Id", 38)
                .putExtra("Intent_Category_name", "Restaurants").putExtra("SEARCH_INTENT", "ADD_PLACE_TYPE"));
        standIn.idle();
        search.findViewById(R.id.location_pref_button).performClick();
        Activity preferences = standIn.follow(1, 30);
        assertTrue(String.valueOf(preferences), preferences instanceof LocationPreferenceActivity);
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET backend.example/api/Endorsements/popular/")));

        ListView list = preferences.findViewById(R.id.list_view);
        assertEquals(3, list.getCount()); // the header and the two popular locations
        list.performItemClick(null, 1, 0);
        standIn.idle();
        assertTrue(preferences.isFinishing());
        assertEquals("Riyadh", SharedPreferenceUserProfile.getSavedLocationPref(context, "ENDORSE_LOCATION_PREF_SAVED").getTitle());

        // back on the place search with the pick's result: Google's nearby search around it (the backend stand-in)
        shadowOf(search).receiveResult(preferences.getIntent(), shadowOf(preferences).getResultCode(), null);
        standIn.idle();
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream().anyMatch(r ->
                r.startsWith("GET maps.googleapis.com/maps/api/place/nearbysearch/json?") && r.contains("types=restaurant")
                        && r.contains("location=24.71%2C46.67") && r.endsWith(" 200")));
        RecyclerView places = search.findViewById(R.id.recycle_view);
        assertEquals(2, places.getAdapter().getItemCount());
        assertEquals("Najd Village", ((TextView) places.findViewHolderForAdapterPosition(0).itemView // the nearest first
                .findViewById(R.id.place_name_text_view)).getText().toString());
    }
}
