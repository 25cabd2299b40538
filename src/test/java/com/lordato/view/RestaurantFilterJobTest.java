/*
 * Stores one filter group parsed by Gson in the local cache, opens the filter activity and picks
 * the second option of that group. It then taps Done and reads the picked options back from the
 * SharedInstance map under "RES_FILTER_STATE_SAVE". The StandIn rule here has no data directory
 * and is used only for its tap and idle.
 */
package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.application.SharedInstance;
import com.lordato.model.FilterGroupModel;
import com.lordato.model.SearchFilterRequestModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppRunner;
import standin.StandIn;

/** The restaurant filter shows the downloaded filter groups and keeps the options picked when done. */
@RunWith(AppRunner.class)
public class RestaurantFilterJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void keepsThePickedPaymentOption() {
        // Only Name and FilterKey are given, so the option labels the row offers, such as the one
        // at index 1, come not from this JSON.
        ArrayList<FilterGroupModel> groups = new Gson().fromJson("[{\"Name\":\"Payment\",\"FilterKey\":5}]",
                new TypeToken<ArrayList<FilterGroupModel>>() {}.getType());
        LocalCacheDataHandler.saveRestaurantFilter(RuntimeEnvironment.getApplication(), groups); // as the start's download does

        RestaurantFilterActivity activity = Robolectric.buildActivity(RestaurantFilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RestaurantFilterActivity.class)).setup().get();
        ViewGroup sections = activity.findViewById(R.id.group_linear_layout);
        assertEquals(2, sections.getChildCount()); // the location section, then the group
        assertEquals("Payment", ((TextView) activity.findViewById(R.id.group_name_text_view)).getText().toString());
        ((ViewGroup) activity.findViewById(R.id.group_predicate_layout)).getChildAt(1).performClick(); // "Card"

        // Done is tapped through standIn.tap rather than performClick, and the result RESULT_OK is
        // expected on the activity afterwards.
        standIn.tap(activity, activity.findViewById(R.id.done_text_view)); // Done, in the header
        standIn.idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SearchFilterRequestModel saved = (SearchFilterRequestModel) SharedInstance.getInstance().getSharedHashMap().get("RES_FILTER_STATE_SAVE");
        // getPayment holds the picked labels; contains checks only that "Card" is among them, not
        // that it is the only one.
        assertTrue(saved.getPayment().contains("Card"));
    }
}
