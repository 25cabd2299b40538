package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lordato.view.services.SignedInScreen;
import standin.AppRunner;
import standin.StandIn;

/** Job 20: the user's event orders are listed and an order opens its tickets, one page each. */
@RunWith(AppRunner.class)
public class TicketJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void listsTheOrdersAndOpensTheirTickets() {
        TicketActivity activity = SignedInScreen.open(standIn, TicketActivity.class, "POST tickets.example/api/order/UserOrders");
        RecyclerView orders = activity.findViewById(R.id.recycle_view);
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("Eid bazaar", ((TextView) orders.getChildAt(0).findViewById(R.id.event_title_text_view)).getText().toString());

        // a tap where the order is drawn
        View order = orders.getChildAt(0);
        standIn.tap(activity, order);
        shadowOf(Looper.getMainLooper()).idle();
        Intent tickets = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TicketPopupActivity.class.getName(), tickets.getComponent().getClassName());

        TicketPopupActivity popup = (TicketPopupActivity) standIn.launch(tickets);
        standIn.idle();
        assertEquals(2, ((ViewPager) popup.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("1/2", ((TextView) popup.findViewById(R.id.tab_pos_text_view)).getText().toString());
    }
}
