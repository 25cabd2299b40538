/*
 * Drives two routes into MpCategoryAds. One goes from MpAllCategory, filled with the categories
 * the category sync wrote to Room; the other starts straight from an intent carrying a Location.
 * Each test checks the title shown, the request body the backend kept and the number of ads. The
 * location test then opens the last ad in MPAdsDetailActivity and checks that one further page is
 * loaded.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.marketplace.MPAdsDetailActivity;
import com.lordato.data.managers.CategoryDBManager;
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData;
import com.lordato.model.svf.response.Location;
import com.lordato.view.R;
import com.lordato.view.marketplace.helper.Constants;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.StandIn;

/** The marketplace: all categories, the ads of a category, the ads at a location. */
@RunWith(AppRunner.class)
public class CategoryAdsJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void startSettings() {
        // as on Android (Robolectric leaves it null, and WorkManager then runs no work)
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        // Caches the start's settings and idles until they are answered, as BazarHomeJobTest does
        // before its tests.
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
    }

    @Test
    public void allCategoriesOpenTheAdsOfACategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reuses the bazar test's sync, which waits up to 60 s for CategoryWorker to finish and
        // Room to be written.
        BazarHomeJobTest.syncCategories(standIn, context);
        // as the home's "view all" hands them on
        Bundle bundle = new Bundle();
        // Page 1 of the home categories, the same three the sync test counts, is handed on as a
        // parcelable list.
        bundle.putParcelableArrayList(Constants.INSTANCE.getMP_CATEGORIES(), new ArrayList<MarketPlaceData>(
                CategoryDBManager.Companion.getInstance(context).getCategoriesForMpHome(1)));
        Activity all = standIn.launch(new Intent(context, MpAllCategory.class).putExtras(bundle));
        standIn.idle();
        RecyclerView categories = all.findViewById(R.id.rvAllCategoriesList);
        assertEquals(3, categories.getAdapter().getItemCount());
        // Position 1 is the second category, which the next screen titles Fashion.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();

        Activity ads = standIn.follow(1, 30);
        assertTrue(ads instanceof MpCategoryAds);
        assertEquals("Fashion", ((TextView) ads.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Marketplace/CategoryAds")));
        assertTrue(standIn.backend().stored("feed.example/api/Marketplace/CategoryAds").contains("102"));
        assertEquals(3, ((RecyclerView) ads.findViewById(R.id.rvAds)).getAdapter().getItemCount());
    }

    @Test
    public void adsAtALocation() {
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location();
        location.setLocationId(11);
        location.setAddress("Gulberg");
        location.setCity("Lahore");
        Activity ads = standIn.launch(new Intent(context, MpCategoryAds.class)
                .putExtra(Constants.INSTANCE.getMP_SELECTED_LOCATION(), location));
        standIn.idle();
        // The title joins address and city with a comma: "Gulberg" and "Lahore" show as "Gulberg,
        // Lahore".
        assertEquals("Gulberg, Lahore", ((TextView) ads.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        assertTrue(standIn.backend().stored("feed.example/api/Marketplace/LocationAds").contains("\"LocationId\":11"));
        RecyclerView list = ads.findViewById(R.id.rvAds);
        assertEquals(3, list.getAdapter().getItemCount());

        // the last ad opens in the ads' player, which pages on through the location's ads
        list.scrollToPosition(2);
        // Idling after the scroll lets row 2 be laid out; without it the holder below would be
        // null.
        standIn.idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity player = standIn.follow(1, 30);
        assertTrue(player instanceof MPAdsDetailActivity);
        String paged = standIn.backend().stored("feed.example/api/Marketplace/LocationAds");
        // Counts the bodies sent for location 11: two occurrences split the text into three parts,
        // so 3 − 1 = 2, one for page 1 of the list and one for the page the player loads.
        assertEquals(paged, 2, paged.split("\"LocationId\":11").length - 1);
        // page 2 (the stand-in's three ads again) is added once after page 1's three
        assertEquals(3 + 3, ((RecyclerView) player.findViewById(R.id.container)).getAdapter().getItemCount());
    }
}
