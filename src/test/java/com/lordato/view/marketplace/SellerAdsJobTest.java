package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.Profile.UserAdsFragment;
import com.lordato.adapters.marketplaceadapters.MpAdsListAdapter;
import com.lordato.data.SessionHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;
import com.lordato.view.user.UserDetailActivity;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The marketplace, seller: the seller's profile, opened from an ad's avatar, lists the seller's ads. */
@RunWith(AppRunner.class)
public class SellerAdsJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void sellerProfileListsTheSellersAds() {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        SessionHandler.INSTANCE.updateProfile(); // a guest viewer (no token saved)
        // as MPAdsDetailActivity.openProfile starts it
        AppCompatActivity profile = (AppCompatActivity) standIn.launch(new Intent(RuntimeEnvironment.getApplication(),
                UserDetailActivity.class).putExtra("VIEW_USER_PROFILE_ID", "u2").putExtra("IS_MP_USER_PROFILE", true));
        standIn.idle();
        String sent = standIn.backend().stored("feed.example/api/Marketplace/ProfileAds");
        assertTrue(sent, sent.contains("\"otherUserId\":\"u2\"") && sent.contains("\"pageNo\":1"));
        RecyclerView grid = find(profile.getWindow().getDecorView());
        assertNotNull(grid);
        assertEquals(3, grid.getAdapter().getItemCount());

        // an ad that comes with an empty product list shows no prices
        ((MpAdsListAdapter) grid.getAdapter()).getAdsList().get(0).setProducts(new ArrayList<>());
        grid.getAdapter().notifyItemChanged(0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvActualPrice).getVisibility());
    }

    /** A second seller's profile, opened over the first and closed, leaves the first's grid its own. */
    @Test
    public void aProfileOpenedOverAnotherLeavesItsGridAlone() {
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        SessionHandler.INSTANCE.updateProfile();
        AppCompatActivity first = profile("u2");
        profile("u3").finish();
        standIn.idle(); // back on the first seller
        UserAdsFragment ads = (UserAdsFragment) first.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserAdsFragment).findFirst().get();
        // the ad detail screen comes back with the list it kept, its one ad deleted: the grid gives way to "no data"
        SharedPreferenceManager.saveMpAdsList(first, new ArrayList<>());
        ads.onActivityResult(2, Activity.RESULT_OK, new Intent());
        assertEquals(View.INVISIBLE, find(first.getWindow().getDecorView()).getVisibility());
    }

    private AppCompatActivity profile(String userId) {
        AppCompatActivity profile = (AppCompatActivity) standIn.launch(new Intent(RuntimeEnvironment.getApplication(),
                UserDetailActivity.class).putExtra("VIEW_USER_PROFILE_ID", userId).putExtra("IS_MP_USER_PROFILE", true));
        standIn.idle();
        return profile;
    }

    /** The grid of the seller's ads (UserAdsFragment's list) in the profile's pages. */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MpAdsListAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
