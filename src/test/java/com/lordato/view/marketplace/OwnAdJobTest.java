/*
 * Signs in as u2, syncs categories into Room, opens the detail of ad 501 and opens the first
 * item's menu, all in @Before. Each test therefore starts with the edit and delete entries
 * showing. Editing runs the prefilled form and polls the creation work until it is finished, then
 * checks for a PUT carrying the new title and the ad's ids. Deleting confirms the dialog and
 * checks for a DELETE answered 200.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dradetra.musictok.marketplace.MPAdsDetailActivity;
import com.lordato.view.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.List;

import standin.AppRunner;
import standin.StandIn;

/** The marketplace: the seller (u2) edits and deletes an own ad from its menu on the ad detail. */
@RunWith(AppRunner.class)
public class OwnAdJobTest {

    /**
     * The rule is built with a data directory path rather than the default used by the other
     * tests.
     */
    @Rule
    public StandIn standIn = new StandIn("src/test/resources/c/data");

    private Context context;
    private Activity detail;

    @Before
    public void openOwnAdMenu() throws Exception {
        context = standIn.signIn("u2");
        // the edit form picks the ad's categories out of Room
        BazarHomeJobTest.syncCategories(standIn, context);
        // The ad id is passed as the string "501", under the extra key exactly as spelled.
        detail = standIn.launch(new Intent(context, MPAdsDetailActivity.class).putExtra("Enorsement_Place_Id", "501"));
        standIn.idle();
        ((RecyclerView) detail.findViewById(R.id.container)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.report_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Visibility of the edit entry confirms the menu opened with its owner actions.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_feed_text_view).getVisibility());
    }

    @Test
    public void editPutsTheChangedAd() throws Exception {
        detail.findViewById(R.id.edit_feed_text_view).performClick();
        Intent edit = AdActionsJobTest.started(CreateAdActivity.class.getName());
        Activity form = standIn.launch(edit);
        standIn.idle();
        EditText title = form.findViewById(R.id.etTitle);
        // The form opens prefilled with the ad's current title.
        assertEquals("Used phone", title.getText().toString());
        title.setText("Used phone, like new");

        // Connectivity is made online before submitting, as in CreateAdJobTest.
        CreateAdJobTest.online(context);
        form.findViewById(R.id.right_header_button).performClick();
        // The polling has the same 60 s limit as in CreateAdJobTest, but finished() looks at the
        // last tagged work rather than the first.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !finished()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        standIn.idle();
        String ad = standIn.backend().stored("feed.example/api/Queue/Ad");
        // The failure message lists the tagged work infos and every received request. The check
        // passes when any request is a PUT to the ad queue endpoint.
        assertTrue(WorkManager.getInstance(context).getWorkInfosByTag("SP_CREATION_WORKER_TAGS").get() + "\n" + String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("PUT feed.example/api/Queue/Ad")));
        // The ad id 501 must appear both as ProductId and as Id.
        assertTrue(ad, ad.contains("\"Used phone, like new\"") && ad.contains("\"ProductId\":501") && ad.contains("\"Id\":501"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesTheAd() {
        detail.findViewById(R.id.delete_feed_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is the latest dialog shown, and its positive button confirms the
        // delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.idle();
        // Each received entry reads as method, path and status, so this check needs the delete
        // answered with 200.
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received()
                .contains("DELETE feed.example/api/Queue/Ad 200"));
    }

    /**
     * Polling stops on the state of the last WorkInfo in the list, so an earlier finished entry
     * under the same tag does not end the wait.
     */
    private boolean finished() throws Exception {
        List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosByTag("SP_CREATION_WORKER_TAGS").get();
        return !works.isEmpty() && works.get(works.size() - 1).getState().isFinished();
    }
}
