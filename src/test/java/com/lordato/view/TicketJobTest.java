/*
 * Opens the orders screen signed in, with the orders request answered, checks the single order
 * row, then taps it and launches the recorded TicketPopupActivity intent by hand. The popup's
 * ViewPager has one page per ticket. On the first page, the barcode's height must equal the
 * dimension resource. Each checked view must be fully on screen, with the order and price checked
 * only after the scroll view is scrolled down. The phone-size qualifier fixes the screen so these
 * visibility checks are stable.
 */
package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.lordato.view.services.SignedInScreen;
import standin.AppRunner;
import standin.StandIn;

/** The user's event orders are listed and an order opens its tickets, one page each, with its QR code, event, order and price. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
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
        // The main looper is idled so the click's posted work runs and the next started activity
        // is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tickets = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TicketPopupActivity.class.getName(), tickets.getComponent().getClassName());

        // Robolectric only records the started intent, so the popup is launched from it
        // explicitly.
        TicketPopupActivity popup = (TicketPopupActivity) standIn.launch(tickets);
        standIn.idle();
        assertEquals(2, ((ViewPager) popup.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The position text counts from one: the first of two pages reads 1/2.
        assertEquals("1/2", ((TextView) popup.findViewById(R.id.tab_pos_text_view)).getText().toString());

        // the first ticket's page shows its QR code at the size the code draws and its event; scrolled down, its order
        // and price
        View page = ((ViewPager) popup.findViewById(R.id.view_pager)).getChildAt(0);
        View barcode = page.findViewById(R.id.barcode_image_view);
        // getDimension returns pixels as a float; the cast truncates it to compare with the view's
        // integer height.
        assertEquals((int) popup.getResources().getDimension(R.dimen.ticket_ui_barcode_dimension), barcode.getHeight());
        assertOnScreen(barcode);
        assertOnScreen(page.findViewById(R.id.event_name_text_view));
        ((ScrollView) page.findViewById(R.id.scroll_view)).fullScroll(View.FOCUS_DOWN);
        standIn.idle();
        assertOnScreen(page.findViewById(R.id.order_text_view));
        assertOnScreen(page.findViewById(R.id.price_text_view));
        assertEquals("50 DKK", ((TextView) page.findViewById(R.id.price_text_view)).getText().toString());
    }

    private static void assertOnScreen(View view) {
        Rect onScreen = new Rect();
        // getGlobalVisibleRect is false when no part of the view shows, and the height match
        // further demands that the view is not clipped; the resource entry name labels any
        // failure.
        assertTrue(view.getResources().getResourceEntryName(view.getId()), view.getGlobalVisibleRect(onScreen) && onScreen.height() == view.getHeight());
    }
}
