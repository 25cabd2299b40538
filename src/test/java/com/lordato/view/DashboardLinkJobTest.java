package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.constant.TabConstants;
import com.lordato.model.BottomTabModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/** Issue 3 deep links: a bazar link (https://www.app.example/bazartab) opens the dashboard on its bazar tab. */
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
}
