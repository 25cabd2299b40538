/*
 * Opens the leads screen as signed-in user u1 and checks three things: the request sent, the count
 * label and the list size, against the backend's two leads. It also checks that the banner links
 * into the web view. The second test appends a third lead through the adapter and checks that its
 * row shows the name with an empty message.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.adapters.LeadsAdapter;
import com.lordato.model.LeadInfo;
import com.lordato.view.R;
import com.lordato.view.WebViewActivity;
import com.lordato.view.user.LeadsActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/** The marketplace, leads: the seller's leads from the backend, and the explore banner of the settings. */
@RunWith(AppRunner.class)
public class LeadsJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsMyLeads() {
        Context context = standIn.signIn("u1");

        Activity leads = standIn.launch(new Intent(context, LeadsActivity.class));
        standIn.idle();
        String sent = standIn.backend().stored("feed.example/api/LeadTransaction/GetAdLeads");
        // The request names the signed-in user and asks for the first page.
        assertTrue(sent, sent.contains("\"UserId\":\"u1\"") && sent.contains("\"PageNo\":1"));
        // The label and the adapter must agree on two leads.
        assertEquals("2", ((TextView) leads.findViewById(R.id.leadsText)).getText().toString());
        assertEquals(2, ((ListView) leads.findViewById(R.id.leads_list_view)).getAdapter().getCount());

        View banner = leads.findViewById(R.id.clBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent web = shadowOf(leads).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page URL is passed under "offerEventUrl".
        assertTrue(web.getStringExtra("offerEventUrl").endsWith("bazar-leads.html"));
    }

    @Test
    public void showsALeadWithNoFeeds() {
        Context context = standIn.signIn("u1");

        Activity leads = standIn.launch(new Intent(context, LeadsActivity.class));
        standIn.idle();
        ListView list = leads.findViewById(R.id.leads_list_view);
        LeadsAdapter adapter = (LeadsAdapter) list.getAdapter();
        ArrayList<LeadInfo> items = new ArrayList<>();
        // The current items are copied first, so the new lead is appended instead of replacing
        // them.
        for (int i = 0; i < adapter.getCount(); i++) items.add((LeadInfo) adapter.getItem(i));
        // The lead is built with empty strings, false flags, zero and an empty list.
        items.add(new LeadInfo("u5", "2026-12-06 09:00:00", "Sami", "", "", false, false, 0, new ArrayList<>()));
        adapter.displayItems(items);
        standIn.idle();

        // After idling, all three rows are laid out as children, and index 2 holds the appended
        // lead.
        assertEquals(3, list.getChildCount());
        // The title and message ids come from the com.hbb20 R class, as the row layout's views do.
        assertEquals("Sami", ((TextView) list.getChildAt(2).findViewById(com.hbb20.R.id.title)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(2).findViewById(com.hbb20.R.id.message)).getText().toString());
    }
}
