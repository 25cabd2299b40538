package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.model.marketplace.responses.Cities;
import com.lordato.model.svf.response.Location;
import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppRunner;
import standin.StandIn;

/** Job 5 of the marketplace, location: the backend's cities, a city's areas, the choice handed back to the caller. */
@RunWith(AppRunner.class)
public class LocationSearchJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void picksACityAndAnArea() {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        Activity pick = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), MpSearchLocationActivity.class));
        standIn.idle();
        RecyclerView cities = pick.findViewById(R.id.rvCity);
        assertEquals(2, cities.getAdapter().getItemCount());
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        standIn.idle();
        assertEquals("Lahore", ((TextView) pick.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView areas = pick.findViewById(R.id.rvArea);
        assertEquals(2, areas.getAdapter().getItemCount());
        areas.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Model Town, Lahore", ((TextView) pick.findViewById(R.id.tvSelectedLocation)).getText().toString());
        pick.findViewById(R.id.btnApply).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(1, ((Cities) result.getParcelableExtra("mpCitySearch")).getId());
        ArrayList<Location> areasChosen = result.getParcelableArrayListExtra("mpLocationSearch");
        assertEquals(1, areasChosen.size());
        assertEquals(12, areasChosen.get(0).getLocationId().intValue());
    }
}
