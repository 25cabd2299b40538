package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.adapters.marketplaceadapters.MpHomeListAdapter;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.CategoryDBManager;
import com.lordato.model.BottomTabModel;
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData;
import com.lordato.service.bgdatasync.CategoryWorker;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.marketplace.helper.Constants;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * The marketplace: the category sync of the start fills Room, and the bazar tab shows the
 * banners, the categories and the ads of the backend; a banner opens its category.
 */
@RunWith(AppRunner.class)
public class BazarHomeJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void startSettings() {
        // as on Android (Robolectric leaves it null, and WorkManager then runs no work)
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        // the start caches the settings of the settings host (the bazar reads its base URL and page size there)
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
    }

    /** Runs the category sync as DataDownloadManager enqueues it, until the work is done and Room is written. */
    static void syncCategories(StandIn standIn, Context context) throws Exception {
        OneTimeWorkRequest work = OneTimeWorkRequest.from(CategoryWorker.class);
        WorkManager.getInstance(context).enqueue(work);
        long end = System.currentTimeMillis() + 60_000;
        while (!WorkManager.getInstance(context).getWorkInfoById(work.getId()).get().getState().isFinished()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        standIn.idle();
    }

    @Test
    public void categorySyncFillsRoom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        syncCategories(standIn, context);
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received()
                .contains("GET settings-prod.example/Categories/MpCategories.json 200"));
        // the three categories of types 4 and 6 (not the prayer books), children sorted by name
        List<MarketPlaceData> home = CategoryDBManager.Companion.getInstance(context).getCategoriesForMpHome(1);
        assertEquals(3, home.size());
        assertEquals("Electronics", home.get(0).getParent().getName());
        assertEquals("Laptops", home.get(0).getChildren().get(0).getName());
    }

    @Test
    public void homeShowsBannersCategoriesAndAds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        syncCategories(standIn, context);
        // a guest (no token saved): the home reads the device country that the start's country lookup leaves in the session
        SessionHandler.INSTANCE.updateProfile();
        SessionHandler.INSTANCE.setDeviceCountryId("1");
        // the dashboard with the tab settings' bazar tab (key 12), which BottomTabHandler makes an MpBazarTabFragment
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":1,\"TabKey\":12,\"Name\":\"Bazar\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity host = standIn.launch(new Intent(context, DashboardTabFragmentActivity.class));
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Marketplace/BazarAds")));
        RecyclerView list = host.findViewById(R.id.adsRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        MpHomeListAdapter adapter = (MpHomeListAdapter) list.getAdapter();
        assertEquals(2, adapter.getBannersList().size());
        assertFalse(adapter.getCategoriesList().isEmpty());
        assertEquals(MpHomeListAdapter.Companion.getBANNER(), adapter.getItemViewType(0));
        assertEquals(MpHomeListAdapter.Companion.getCATEGORY(), adapter.getItemViewType(1));
        // the title row, then the ads: at the end of a full page (page size 3) the next loads, with the counts the first
        // echoed (the stand-in's pages are all full: more follow while the list stays at its end, as fast as they come)
        assertTrue(adapter.getItemCount() >= 3 + 3);
        list.scrollToPosition(adapter.getItemCount() - 1);
        standIn.idle();
        assertTrue(adapter.getItemCount() >= 3 + 3 + 3);
        assertEquals("Used phone", adapter.getAdsList().get(3).getTitle());
        String pages = standIn.backend().stored("feed.example/api/Marketplace/BazarAds");
        assertTrue(pages, pages.contains("\"pageNo\":1,") && pages.contains("\"pageNo\":2,") && pages.contains("\"MPCount\":3"));

        // a banner without a web link opens the ads of its category (the category comes from Room)
        // (a page still on its way redraws the whole list, whose rows have no position until the next layout)
        list.scrollToPosition(0);
        RecyclerView.ViewHolder top = null;
        for (long end = System.currentTimeMillis() + 60_000; top == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            top = list.findViewHolderForAdapterPosition(0);
            if (top == null) Thread.sleep(100);
        }
        // the slideshow moves on by wall time: the first banner is swiped back to and pressed in one step of the looper
        ViewPager2 banners = top.itemView.findViewById(R.id.view_pager);
        RecyclerView.ViewHolder first = null;
        for (long end = System.currentTimeMillis() + 60_000; first == null && System.currentTimeMillis() < end; ) {
            banners.setCurrentItem(0, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            first = banners.getCurrentItem() == 0 ? ((RecyclerView) banners.getChildAt(0)).findViewHolderForAdapterPosition(0) : null;
        }
        first.itemView.performClick();
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 60_000; opened == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(MpCategoryAds.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, ((MarketPlaceData) opened.getParcelableExtra(Constants.INSTANCE.getMP_SELECTED_CATEGORY()))
                .getParent().getCategoryId());
    }
}
