package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordato.layouts.FancyDrawableButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.AppRunner;
import standin.StandIn;

/** The purchase history shows its three tabs, lists the purchases of the first and shows an available one's QR code. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, on which the two purchases show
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
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Eid dinner voucher", ((TextView) list.getChildAt(0).findViewById(R.id.place_name_text_view)).getText().toString());

        // the available purchase has a Redeem button, the redeemed one none; a tap where Redeem is drawn shows the
        // purchase's QR code at the 80 dp the code draws, and a tap where Close is drawn closes it
        FancyDrawableButton redeem = list.getChildAt(0).findViewById(R.id.redeem_button);
        assertEquals(View.VISIBLE, redeem.getVisibility());
        assertEquals("Redeem", redeem.getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.redeem_button).getVisibility());
        standIn.tap(activity, redeem);
        standIn.idle();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr != null && qr.isShowing());
        assertEquals(Math.round(80 * activity.getResources().getDisplayMetrics().density), qr.findViewById(R.id.qr_barcode).getWidth());
        TextView place = qr.findViewById(R.id.place_name_text_view);
        assertEquals(1, place.getLineCount());
        assertTrue(place.getWidth() >= (int) Math.ceil(place.getPaint().measureText("Eid dinner voucher")));
        FancyDrawableButton close = qr.findViewById(R.id.close_button);
        assertEquals("Close", close.getText().toString());
        standIn.tap(qr, close);
        standIn.idle();
        assertFalse(qr.isShowing());

        // a tap where the third tab is drawn shows its page, which asks for the redeemed purchases
        View redeemed = ((TabLayout) activity.findViewById(R.id.view_pager_slides)).getTabAt(2).view;
        standIn.tap(activity, redeemed);
        standIn.idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(standIn.backend().stored("backend.example/api/DIBS/PurchasesHistory").contains("\"Type\":2"));
    }

    /** With no network the history request fails: the page stops its progress bar. */
    @Test
    public void aFailedHistoryRequestStopsTheProgressBar() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // no network: the dead port the tests start with
        try {
            DealsHistoryActivity activity = (DealsHistoryActivity) standIn.launch(new Intent(context, DealsHistoryActivity.class));
            standIn.idle();

            View page = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
            assertEquals(View.GONE, page.findViewById(R.id.material_progress_bar).getVisibility());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }
}
