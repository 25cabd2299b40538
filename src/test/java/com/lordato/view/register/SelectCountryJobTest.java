/*
 * Covers the two ways a signed-in user without a location gets one. In the first, with the stored
 * country PK, SelectCountryActivity lists cities; the second row is picked and submitted, and the
 * test checks the UserLocation body, a GET of backend.example/api/tabs, and a log line naming
 * DashboardTabFragmentActivity. In the second, LocateMeActivity sends the place of a simulated GPS
 * fix and must also reach the Dashboard. A small helper finds the view inside a row that actually
 * carries the click listener.
 */
package com.lordato.view.register;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;
import com.lordato.view.location.LocateMeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/** After the sign-in: a user without a location picks a city of the country, or has the device locate them; it is sent, the tabs fetched, the Dashboard opened. */
@RunWith(AppRunner.class)
public class SelectCountryJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void pickedCityIsSentThenTheDashboardOpens() {
        Context context = standIn.signIn("u-4");
        // The city list depends on this stored country; PK gives the Pakistani cities, with Lahore
        // in the second row.
        SharedPreferenceManager.saveString(context, "User_Current_Country", "PK"); // as the start's country lookup leaves it

        Activity select = standIn.launch(new Intent(context, SelectCountryActivity.class));
        RecyclerView cities = select.findViewById(R.id.location_pk_rv);
        cities.measure(0, 0);
        // Measuring and laying out the list by hand makes it create view holders, so
        // findViewHolderForAdapterPosition can return row 1.
        cities.layout(0, 0, 1080, 1920);
        clickable(cities.findViewHolderForAdapterPosition(1).itemView).performClick(); // Lahore
        // On this screen the locate_me_button submits the picked city.
        select.findViewById(R.id.locate_me_button).performClick();
        standIn.idle();

        String sent = standIn.backend().stored("identity.example/api/UserLocation");
        assertTrue(sent, sent.contains("\"DefaultLocationName\":\"Lahore, Pakistan\"") && sent.contains("\"UserId\":\"u-4\"")
                && sent.contains("\"Country\":\"PK\""));
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream().anyMatch(r -> r.startsWith("GET backend.example/api/tabs")));
        assertTrue(standIn.log().toString(), standIn.log().stream().anyMatch(l -> l.contains("DashboardTabFragmentActivity")));
    }

    @Test
    public void locateMeSendsTheDevicesPlace() {
        Context context = standIn.signIn("u-4");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5204);
        here.setLongitude(74.3587);
        here.setTime(System.currentTimeMillis());
        // Feeds a fix at these coordinates, stamped with the current time, to the GPS provider.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // where login, registration and the password reset land
        Activity locateMe = standIn.launch(new Intent(context, LocateMeActivity.class));
        locateMe.findViewById(R.id.locate_me_button).performClick();
        standIn.follow(1, 20);

        String sent = standIn.backend().stored("identity.example/api/UserLocation");
        // The coordinates are sent as one latitude,longitude string, together with the place name
        // that was resolved for them.
        assertTrue(sent, sent.contains("\"DefaultLocationName\":\"Lahore, Pakistan\"") && sent.contains("\"DefaultLocationLatLon\":\"31.5204,74.3587\"")
                && sent.contains("\"Country\":\"PK\""));
        assertTrue(standIn.log().toString(), standIn.log().stream().anyMatch(l -> l.contains("DashboardTabFragmentActivity")));
    }

    /**
     * Returns the view itself if it has a click listener or has no children; otherwise it returns
     * the first child, searched depth first, that has one. If nothing has a listener, the original
     * view is returned.
     */
    private static android.view.View clickable(android.view.View v) {
        if (v.hasOnClickListeners() || !(v instanceof android.view.ViewGroup)) return v;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) return c;
        }
        return v;
    }
}
