package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordato.adapters.ReceiptHistoryRecyclerAdapter;
import com.lordato.adapters.pagerAdapter.ReceiptFragmentPagerAdapter;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import standin.AppRunner;
import standin.StandIn;

/** Job 19: the receipts screen shows its upload and history tabs; the history lists the user's receipts by day. */
@RunWith(AppRunner.class)
public class ReceiptJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void historyTabListsTheReceiptsByDay() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them

        ReceiptActivity activity = (ReceiptActivity) standIn.launch(new Intent(context, ReceiptActivity.class));
        standIn.idle();

        assertEquals(2, ((TabLayout) activity.findViewById(R.id.view_pager_slides)).getTabCount());
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET backend.example/api/receipt/get/userid/")));
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView history = ((ReceiptFragmentPagerAdapter) pager.getAdapter()).getRegisteredFragment(1)
                .getView().findViewById(R.id.recycle_view);
        ReceiptHistoryRecyclerAdapter adapter = (ReceiptHistoryRecyclerAdapter) history.getAdapter();
        assertEquals(2, adapter.getNumberOfSections());
        assertEquals(2, adapter.getNumberOfItemsInSection(0));
    }
}
