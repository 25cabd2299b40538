package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppRunner;
import standin.StandIn;

/**
 * Posts: the menu of a place's reviews reports another user's review and hides its author (the row goes),
 * and deletes the signed-in user's own review (it goes too).
 */
@RunWith(AppRunner.class)
public class ReviewMenuJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    private RecyclerView reviews;

    /** Opens the menu of the row at the position and returns its item with the given id. */
    private TextView menuItem(int position, int id) {
        reviews.measure(0, 0);
        reviews.layout(0, 0, 1000, 4000);
        reviews.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.endorse_down_button).performClick();
        standIn.idle();
        View item = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isAttachedToWindow() && root.findViewById(id) != null) item = root.findViewById(id);
        }
        return (TextView) item;
    }

    /** A menu's "Hide NAME" (also the video player's, VideoActionsJobTest): confirmed, the author is blocked (PUT api/User/Block). */
    public static void hideTheAuthor(StandIn standIn, TextView hide, String name, String userId) {
        assertTrue(hide.getText().toString(), hide.getText().toString().endsWith(name));
        hide.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        standIn.idle();
        String blocked = standIn.backend().stored("backend.example/api/User/Block");
        assertTrue(blocked, blocked.contains("\"IsBlocked\":true") && blocked.contains(userId));
    }

    @Test
    public void reportsHidesAndDeletesReviews() {
        Context context = standIn.signIn("u1");
        PlaceDetailActivity place = (PlaceDetailActivity) standIn.launch(new Intent(context, PlaceDetailActivity.class).putExtra("placeId", "55"));
        standIn.idle();
        reviews = place.findViewById(R.id.recycle_view);
        assertEquals(2, reviews.getAdapter().getItemCount());

        // another user's review: report it, with a reason
        menuItem(1, R.id.report_user_text_view).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.report_text_view)).setText("rude");
        report.findViewById(R.id.ok_button).performClick();
        standIn.idle();
        String reported = standIn.backend().stored("backend.example/api/User/Report");
        assertTrue(reported, reported.contains("rude") && reported.contains("802"));

        // hide its author: asks, blocks, and the review goes from the list
        hideTheAuthor(standIn, menuItem(1, R.id.block_user_text_view), "Amina", "u2");
        assertEquals(1, reviews.getAdapter().getItemCount());

        // the own review: delete it
        menuItem(0, R.id.delete_endorse_text_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        standIn.idle();
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("DELETE backend.example/api/Queue/Post/801")));
        assertEquals(place.getString(R.string.endorsement_delete_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, reviews.getAdapter().getItemCount());
    }
}
