package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.model.PopularLocationModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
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
        standIn.signIn(); // the settings and a token, as the app's start gives them
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location copenhagen = new Location(LocationManager.GPS_PROVIDER);
        copenhagen.setLatitude(55.6761);
        copenhagen.setLongitude(12.5683);
        copenhagen.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(copenhagen);

        NearByMosqueActivity activity = (NearByMosqueActivity) standIn.launch(new Intent(context, NearByMosqueActivity.class));
        standIn.idle();

        PopularLocationModel origin = SharedPreferenceUserProfile.getSavedLocationPref(context, "MOSQUE_LOCATION_PREF_SAVED");
        assertEquals("actualLocation", origin.getTitle());
        assertEquals("55.6761", origin.getLat());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.endorsement_listview)).getAdapter());
        assertTrue(standIn.backend().received().stream().noneMatch(r -> r.contains("place")));
    }
}
