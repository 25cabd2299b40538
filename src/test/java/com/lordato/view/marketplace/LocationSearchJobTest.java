/*
 * Drives the bazar location picker from the dashboard. In the first test a guest opens it from the
 * location bar, picks the first city and then its second area, and applies. The result is fed back
 * to the dashboard, which must show the place and send it in the ads request. The second test
 * checks that a signed-in user with no place sees the device country name. Before launching the
 * dashboard, each test loads app settings and saves a single tab with key 12.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.data.SessionHandler;
import com.lordato.model.BottomTabModel;
import com.lordato.model.marketplace.responses.Cities;
import com.lordato.model.svf.response.Location;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppRunner;
import standin.StandIn;

/**
 * The marketplace, location: the bazar home's location bar lists the backend's cities and a city's areas; the
 * choice goes back to the home, which shows it and loads the ads there.
 */
@RunWith(AppRunner.class)
public class LocationSearchJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void picksACityAndAnArea() {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        SessionHandler.INSTANCE.updateProfile(); // a guest
        // the bazar tab's location bar on the dashboard (tab key 12) asks for the place
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":1,\"TabKey\":12,\"Name\":\"Bazar\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        // The tab is saved before the dashboard launches, so the dashboard starts with it.
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity dashboard = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), DashboardTabFragmentActivity.class));
        standIn.idle();
        dashboard.findViewById(R.id.llLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started for a result. Its intent is kept both to launch the picker and to
        // address the reply later.
        Intent asked = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(MpSearchLocationActivity.class.getName(), asked.getComponent().getClassName());
        // Robolectric records the start but does not launch the picker, so the test launches it
        // from the captured intent.
        Activity pick = standIn.launch(asked);
        standIn.idle();
        RecyclerView cities = pick.findViewById(R.id.rvCity);
        // The backend's city list gives two entries.
        assertEquals(2, cities.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only finds laid-out rows; position 0 is the first city,
        // which the title then shows.
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        standIn.idle();
        assertEquals("Lahore", ((TextView) pick.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView areas = pick.findViewById(R.id.rvArea);
        assertEquals(2, areas.getAdapter().getItemCount());
        // Position 1 picks the second area. The selected label joins the area and the city with a
        // comma.
        areas.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Model Town, Lahore", ((TextView) pick.findViewById(R.id.tvSelectedLocation)).getText().toString());
        pick.findViewById(R.id.btnApply).performClick();

        // Apply sets RESULT_OK, with the city under "mpCitySearch" and the areas under
        // "mpLocationSearch".
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(1, ((Cities) result.getParcelableExtra("mpCitySearch")).getId());
        ArrayList<Location> areasChosen = result.getParcelableArrayListExtra("mpLocationSearch");
        assertEquals(1, areasChosen.size());
        // Here 12 is the chosen area's id, not the tab key.
        assertEquals(12, areasChosen.get(0).getLocationId().intValue());
        // the home shows the place and reloads its ads there
        shadowOf(dashboard).receiveResult(asked, Activity.RESULT_OK, result);
        standIn.idle();
        assertEquals("Model Town, Lahore", ((TextView) dashboard.findViewById(R.id.tvLocation)).getText().toString());
        String sent = standIn.backend().stored("feed.example/api/Marketplace/BazarAds");
        // The reloaded ads request carries both the city id 1 and the area id 12.
        assertTrue(sent, sent.contains("\"CityId\":1") && sent.contains("\"LocationId\":12"));
    }

    @Test
    public void signedInUserWithoutAPlaceSeesTheDeviceCountry() {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        standIn.signIn("u1"); // a profile with no default place, and no city picked
        // The device country is set after sign-in. It is the label expected when neither the
        // profile nor a pick gives a place.
        SessionHandler.INSTANCE.setDeviceCountryName("Pakistan");
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":1,\"TabKey\":12,\"Name\":\"Bazar\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity dashboard = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), DashboardTabFragmentActivity.class));
        standIn.idle();
        // The label is read right after the dashboard's start work is idled.
        assertEquals("Pakistan", ((TextView) dashboard.findViewById(R.id.tvLocation)).getText().toString());
    }
}
