package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.google.gson.Gson;
import com.lordato.data.remote.request.GoogleApiRequestModel;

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
 * Job 15: nearby mosques search around the device's fix. The Places key comes from the native keys library,
 * which is not here (no key is made): the search ends in the screen's error state with an empty list.
 */
@RunWith(AppRunner.class)
public class NearByMosqueJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void searchesAroundTheDevicesFixAndEndsInTheErrorStateWithoutAKey() {
        Context context = RuntimeEnvironment.getApplication();
        NearByMosqueActivity activity = openAtCopenhagen(context);

        PopularLocationModel origin = SharedPreferenceUserProfile.getSavedLocationPref(context, "MOSQUE_LOCATION_PREF_SAVED");
        assertEquals("actualLocation", origin.getTitle());
        assertEquals("55.6761", origin.getLat());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.endorsement_listview)).getAdapter());
        assertTrue(standIn.backend().received().stream().noneMatch(r -> r.contains("place")));
    }

    /**
     * A mosque of the search's answer opens its detail (name, vicinity, directions). Without a key no answer comes
     * here: the screen gets Google's answer as AutocompleteAPI hands it on (its listener, results of status OK).
     */
    @Test
    public void aFoundMosqueOpensItsDetail() {
        Context context = RuntimeEnvironment.getApplication();
        NearByMosqueActivity activity = openAtCopenhagen(context);
        GoogleApiRequestModel answer = new Gson().fromJson("{\"status\":\"OK\",\"results\":[{\"place_id\":\"m1\","
                + "\"name\":\"Nusrat Djahan\",\"vicinity\":\"Eriksminde Alle 2\",\"geometry\":{\"location\":"
                + "{\"lat\":55.6611,\"lng\":12.4402}}}]}", GoogleApiRequestModel.class);
        activity.onDateReceived(null, answer.getResults(), null);
        standIn.idle();

        RecyclerView list = activity.findViewById(R.id.endorsement_listview);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("8.2 km", ((TextView) row.findViewById(R.id.place_distance_text_view)).getText().toString());
        row.performClick();
        Activity detail = standIn.follow(1, 30);
        assertTrue(String.valueOf(detail), detail instanceof PlaceSubDetailActivity);
        assertEquals("Nusrat Djahan", ((TextView) detail.findViewById(R.id.place_name_detail_info)).getText().toString());
        assertEquals("Eriksminde Alle 2", ((TextView) detail.findViewById(R.id.address_text_view)).getText().toString());
        assertFalse(detail.isFinishing());
    }

    private NearByMosqueActivity openAtCopenhagen(Context context) {
        standIn.signIn(); // the settings and a token, as the app's start gives them
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location copenhagen = new Location(LocationManager.GPS_PROVIDER);
        copenhagen.setLatitude(55.6761);
        copenhagen.setLongitude(12.5683);
        copenhagen.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(copenhagen);

        NearByMosqueActivity activity = (NearByMosqueActivity) standIn.launch(new Intent(context, NearByMosqueActivity.class));
        standIn.idle();
        return activity;
    }
}
