package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 18: the purchase history shows its three tabs and lists the purchases of the first. */
@RunWith(AppRunner.class)
public class DealsHistoryJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void listsThePurchasesOfTheFirstTab() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them

        DealsHistoryActivity activity = (DealsHistoryActivity) standIn.launch(new Intent(context, DealsHistoryActivity.class));
        standIn.idle();

        assertEquals(3, ((TabLayout) activity.findViewById(R.id.view_pager_slides)).getTabCount());
        assertTrue(standIn.backend().stored("backend.example/api/DIBS/PurchasesHistory").contains("\"Type\":0"));
        ViewPager pager = activity.findViewById(R.id.pager);
        View page = pager.getChildAt(0);
        RecyclerView list = page.findViewById(R.id.recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Eid dinner voucher", ((TextView) list.getChildAt(0).findViewById(R.id.place_name_text_view)).getText().toString());

        // a tap where the third tab is drawn shows its page, which asks for the redeemed purchases
        View redeemed = ((TabLayout) activity.findViewById(R.id.view_pager_slides)).getTabAt(2).view;
        standIn.tap(activity, redeemed);
        standIn.idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(standIn.backend().stored("backend.example/api/DIBS/PurchasesHistory").contains("\"Type\":2"));
    }
}
