package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.dradetra.musictok.marketplace.MPAdsDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.constant.TabConstants;
import com.lordato.handlers.GSManager;
import com.lordato.model.BottomTabModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.user.UserDetailActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/**
 * Deep links: a bazar link (https://www.app.example/bazartab) opens the dashboard on its bazar tab; a
 * GetSocial link that starts the app (its referral data, the stand-in's "standin.referral" setting) opens its screen
 * from the dashboard (DeeplinkManager).
 */
@RunWith(AppRunner.class)
public class DashboardLinkJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void bazarLinkOpensTheDashboardOnTheBazarTab() {
        Context context = standIn.signIn("u-1");
        // the tab settings: spirituality (key 3) first, the bazar (key 12) second
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":1,\"TabKey\":3,\"WidgetTab\":0,\"Name\":\"Spirituality\",\"SortOrder\":1},"
                + "{\"Id\":2,\"TabKey\":12,\"Name\":\"Bazar\",\"SortOrder\":2}]", new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);

        // the link resolves through the manifest's filter to the dashboard
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/bazartab"));
        ResolveInfo to = context.getPackageManager().resolveActivity(link, 0);
        assertNotNull(to);
        assertEquals(DashboardTabFragmentActivity.class.getName(), to.activityInfo.name);

        Activity dashboard = standIn.launch(link);
        standIn.idle();
        assertTrue(dashboard instanceof DashboardTabFragmentActivity);
        assertEquals(1, TabConstants.mpBazarTabId);
        assertEquals(1, ((AHBottomNavigation) dashboard.findViewById(R.id.bottom_navigation)).getCurrentItem());
        assertEquals(1, ((AHBottomNavigationViewPager) dashboard.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** The link is gone, and so is the referral data GSManager (a Kotlin object) kept: as in a new process. */
    @After
    public void forgetTheLink() throws ReflectiveOperationException {
        System.clearProperty("standin.referral");
        Field kept = GSManager.class.getDeclaredField("referralData");
        kept.setAccessible(true);
        kept.set(null, null);
    }

    /** Starts the app from its launcher as the link given opens it, and follows its screens. */
    private Activity startFrom(String link) {
        System.setProperty("standin.referral", link);
        Context context = RuntimeEnvironment.getApplication();
        standIn.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return standIn.follow(3, 60);
    }

    @Test
    public void profileLinkOpensThatUsersProfile() {
        // a guest: the splash's GetSocial start keeps the link, the dashboard opens it
        Activity top = startFrom("https://lordato.gsc.im/p?Action=USERPROFILE&EntityId=u2");
        assertTrue(standIn.log().toString(), top instanceof UserDetailActivity);
        assertTrue(standIn.backend().received().stream().anyMatch(r -> r.startsWith("GET identity.example/api/OtherUserDetail") && r.contains("otherId=u2")));
        assertEquals("sara", ((TextView) top.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
    }

    @Test
    public void adLinkOpensTheAd() {
        // a signed-in user: the dashboard's own referral listener opens the link
        standIn.signIn("u1");
        Activity top = startFrom("Action=MPVIDEOAD&EntityId=501");
        assertTrue(standIn.log().toString(), top instanceof MPAdsDetailActivity);
        assertTrue(standIn.backend().stored("feed.example/api/Marketplace/MarketplaceAd").contains("501"));
        RecyclerView.ViewHolder ad = ((RecyclerView) top.findViewById(R.id.container)).findViewHolderForAdapterPosition(0);
        assertEquals("2", ((TextView) ad.itemView.findViewById(R.id.like_txt)).getText().toString());
    }
}
