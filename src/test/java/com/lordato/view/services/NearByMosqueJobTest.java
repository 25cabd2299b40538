/*
 * Checks the nearby mosque search. openAtCopenhagen signs in, turns location on, feeds a GPS fix
 * and launches the screen, whose search request the StandIn backend answers with two mosques. The
 * first test checks the saved search origin, the hidden progress bar, the logged request's type,
 * location and 200 status, and both rows. The second checks the distance shown on the second row,
 * taps that row and follows it to the detail screen.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.lordato.model.PopularLocationModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.PlaceSubDetailActivity;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/**
 * Nearby mosques search around the device's fix. Google's nearby search is answered by the backend stand-in
 * (stubs/backend/data/maps.googleapis.com: two mosques); the Places key of the absent native keys library is empty
 * (standin.ShadowAppStartUp).
 */
@RunWith(AppRunner.class)
public class NearByMosqueJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void searchesAroundTheDevicesFixAndListsTheFoundMosques() {
        Context context = RuntimeEnvironment.getApplication();
        NearByMosqueActivity activity = openAtCopenhagen(context);

        // The screen saves its search origin under this key with the title actualLocation and the
        // fix's latitude as text.
        PopularLocationModel origin = SharedPreferenceUserProfile.getSavedLocationPref(context, "MOSQUE_LOCATION_PREF_SAVED");
        assertEquals("actualLocation", origin.getTitle());
        assertEquals("55.6761", origin.getLat());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // Each logged entry starts with its method and URL and ends with its status; the location
        // is given as lat,lng with the comma URL-encoded as %2C.
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream().anyMatch(r ->
                r.startsWith("GET maps.googleapis.com/maps/api/place/nearbysearch/json?") && r.contains("types=mosque")
                        && r.contains("location=55.6761%2C12.5683") && r.endsWith(" 200")));
        RecyclerView list = activity.findViewById(R.id.endorsement_listview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Imam Ali Mosque", rowText(list, 0, R.id.place_name_text_view));
        assertEquals("Nusrat Djahan", rowText(list, 1, R.id.place_name_text_view));
        assertEquals("Eriksminde Alle 2", rowText(list, 1, R.id.place_address_text_view));
    }

    /** A found mosque opens its detail (name, vicinity). */
    @Test
    public void aFoundMosqueOpensItsDetail() {
        Context context = RuntimeEnvironment.getApplication();
        NearByMosqueActivity activity = openAtCopenhagen(context);

        RecyclerView list = activity.findViewById(R.id.endorsement_listview);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The distance is measured from the simulated fix to the second mosque and shown in
        // kilometres with one decimal.
        assertEquals("8.2 km", ((TextView) row.findViewById(R.id.place_distance_text_view)).getText().toString());
        row.performClick();
        Activity detail = standIn.follow(1, 30);
        assertTrue(String.valueOf(detail), detail instanceof PlaceSubDetailActivity);
        assertEquals("Nusrat Djahan", ((TextView) detail.findViewById(R.id.place_name_detail_info)).getText().toString());
        assertEquals("Eriksminde Alle 2", ((TextView) detail.findViewById(R.id.address_text_view)).getText().toString());
        // The detail must still be open after loading the place, so it did not close itself.
        assertFalse(detail.isFinishing());
    }

    /**
     * This reads one text view of a laid-out row; findViewHolderForAdapterPosition returns null
     * for a row that was not laid out, which would end in a NullPointerException here.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private NearByMosqueActivity openAtCopenhagen(Context context) {
        standIn.signIn(); // the settings and a token, as the app's start gives them
        // Location must be on before the screen starts, because the screen searches around the fix
        // as soon as it opens.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location copenhagen = new Location(LocationManager.GPS_PROVIDER);
        copenhagen.setLatitude(55.6761);
        copenhagen.setLongitude(12.5683);
        copenhagen.setTime(System.currentTimeMillis());
        // The simulated fix is the origin that the search request and the distance in each row are
        // checked against.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(copenhagen);

        NearByMosqueActivity activity = (NearByMosqueActivity) standIn.launch(new Intent(context, NearByMosqueActivity.class));
        // idle lets the location lookup, the search request and the list binding finish before the
        // tests read the screen.
        standIn.idle();
        return activity;
    }
}
