/*
 * Checks, with no session set up, that WidgetClickHandlers gates a widget tap behind a sign-in
 * dialog. The dialog must show with the default guest text, and its OK button must start
 * GetStartedActivity and close the dialog.
 */
package com.lordato.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lordato.data.SessionHandler;
import com.lordato.model.HomeWidgetModel;
import com.lordato.view.R;
import com.lordato.view.register.GetStartedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.AppRunner;

/** Guest dialog: a guest taps a gated home widget: the sign-in dialog shows instead, and its button opens GetStarted. */
@RunWith(AppRunner.class)
public class GuestDialogJobTest {

    @Test
    public void guestWidgetTapOffersTheSignIn() {
        // Precondition: nothing signs in here, so the session starts as a guest; without that, the
        // tap would not reach the gate under test.
        assertTrue(SessionHandler.INSTANCE.isGuestUser());
        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        HomeWidgetModel widget = new HomeWidgetModel();
        widget.setWidgetKey(45); // the messenger
        // The dialog is read right after this call with no idling, so the test needs the tap to
        // show the dialog synchronously.
        WidgetClickHandlers.getInstance().onClick(dashboard, widget, new ArrayList<>(), "");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(dashboard.getString(R.string.guest_login_default),
                ((TextView) dialog.findViewById(com.garlaren.lordato.view.R.id.tvDescription)).getText().toString());
        // The started activity is read from the same plain Activity the tap was given.
        dialog.findViewById(R.id.btnOk).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(String.valueOf(next), GetStartedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!dialog.isShowing());
    }
}
