/*
 * Signs in u1 and opens ad 501 in MPAdsDetailActivity before each test, then clicks one button on
 * the ad's row and checks what follows. That is either an activity the app starts, found through
 * started, or a request body the backend kept under a URL key. The detail field, set in openAd, is
 * the state the tests share with the helpers. ad reads the first row afresh on each call, so it
 * only works once the screen has been idled and laid out.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.marketplace.MPAdsDetailActivity;
import com.lordato.view.R;
import com.torvivik.RichEditorView;
import com.zalvevio.chatui.detailscreen.MainChatActivity;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.AppRunner;
import standin.StandIn;

/**
 * The marketplace, the buttons of an ad (ad 501 of user u2, seen by u1): contact the seller, chat with the
 * seller, follow, comment, share and report.
 */
@RunWith(AppRunner.class)
public class AdActionsJobTest {

    /**
     * Built on the c data directory, the same one AdDetailJobTest uses for ads 501 and 502.
     */
    @Rule
    public StandIn standIn = new StandIn("src/test/resources/c/data");

    private Activity detail;

    @Before
    public void openAd() {
        Context context = standIn.signIn("u1");
        // The id goes in as the string "501", while the bodies checked below hold it both as the
        // number 501 and as the string "501".
        detail = standIn.launch(new Intent(context, MPAdsDetailActivity.class).putExtra("Enorsement_Place_Id", "501"));
        standIn.idle();
    }

    private View ad() {
        // Position 0 of the container is ad 501; findViewHolderForAdapterPosition gives null until
        // that row is laid out, which the idle in openAd allows for.
        return ((RecyclerView) detail.findViewById(R.id.container)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** The activity the app starts with that action or class, waiting up to 60 s (not followed). */
    static Intent started(String actionOrClass) throws InterruptedException {
        // The deadline is wall-clock time, so a test can wait up to 60 s here before it fails.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            // Drains the application's started-activity queue; intents that don't match are
            // dropped, so a later call can't find them.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // && binds tighter than ||, so the class name is compared only when the intent has
                // a component.
                if (actionOrClass.equals(next.getAction())
                        || next.getComponent() != null && actionOrClass.equals(next.getComponent().getClassName())) return next;
            }
            // Moves the main looper's clock by 200 ms so delayed work posted by the click runs,
            // and the sleep gives other threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
        }
        // After the deadline the caller gets null, and its next call on the intent throws a
        // NullPointerException rather than an assertion message.
        return null;
    }

    @Test
    public void contactOpensTheSellersWhatsappAndCountsALead() throws Exception {
        ad().findViewById(R.id.ivContact).performClick();
        Intent whatsapp = started(Intent.ACTION_VIEW);
        assertEquals("https://api.whatsapp.com/send?phone=+923001234567", whatsapp.getDataString());
        // Idles again before reading the lead body, so work still pending after the intent was
        // started can reach the backend.
        standIn.idle();
        String lead = standIn.backend().stored("feed.example/api/Queue/LeadStats");
        assertTrue(lead, lead.contains("\"UserId\":\"u1\"") && lead.contains("\"ProductId\":501"));
    }

    @Test
    public void chatAddsTheSellerAsContactThenOpensTheChat() throws Exception {
        ad().findViewById(R.id.ivChat).performClick();
        Intent chat = started(MainChatActivity.class.getName());
        String contact = standIn.backend().stored("chat.example/index.php/contacts/add_contacts");
        // The contact body holds the msisdn inside an escaped JSON string, hence the backslashed
        // quotes.
        assertTrue(String.join("\n", standIn.backend().received()), contact.contains("\\\"msisdn\\\":\\\"u2\\\""));
        assertTrue(chat.getBooleanExtra(ChatApplicationConstants.isFromVideoAd, false));
        // ToUserId is a static field, so the test reads the value the chat click left in it.
        assertEquals("u2", ChatApplicationConstants.ToUserId);
    }

    @Test
    public void followMarksTheSellerTrusted() {
        TextView follow = ad().findViewById(R.id.tvFollow);
        follow.performClick();
        standIn.idle();
        String trusted = standIn.backend().stored("backend.example/api/ContactTrusted");
        assertTrue(trusted, trusted.contains("\"TrustedUserId\":\"u2\"") && trusted.contains("\"IsTrusted\":true"));
        assertEquals("Following", follow.getText().toString());
    }

    @Test
    public void commentOpensTheAdsCommentsAndPostsOne() throws Exception {
        ad().findViewById(R.id.comment_layout).performClick();
        // started only returns the intent; the test launches it itself to get the comments screen.
        Intent comments = started(MpCommentsActivity.class.getName());
        Activity screen = standIn.launch(comments);
        standIn.idle();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ((RichEditorView) screen.findViewById(R.id.send_message)).setText("Can you deliver to Gulberg?");
        screen.findViewById(R.id.send_button).performClick();
        standIn.idle();
        String posted = standIn.backend().stored("_/api/Queue/Post/Comments");
        assertTrue(String.join("\n", standIn.backend().received()), posted.contains("Can you deliver to Gulberg?")
                && posted.contains("\"EndorsementId\":\"501\""));
    }

    @Test
    public void shareHandsTheAdsLinkOnAndCountsIt() throws Exception {
        ad().findViewById(R.id.shared_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share sheet is looked up by the empty tag it was shown under.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("");
        sheet.getDialog().findViewById(R.id.share_tv).performClick();
        Intent chooser = started(Intent.ACTION_CHOOSER);
        // The chooser carries the intent it offers under EXTRA_INTENT, and that intent's text must
        // hold the ad id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("501"));
        // Idling the main looper lets the row redraw its share count before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) ad().findViewById(R.id.share_txt)).getText().toString());
        standIn.idle();
        assertTrue(standIn.backend().stored("feed.example/api/Queue/ShareStats").contains("501"));
    }

    @Test
    public void reportSendsTheReasonForTheAd() {
        ad().findViewById(R.id.report_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = detail.findViewById(R.id.report_feed_text_view);
        // The report menu is open at this point, with its edit entry hidden for this ad.
        assertEquals(View.GONE, detail.findViewById(R.id.edit_feed_text_view).getVisibility());
        menu.performClick();
        // The menu click opens the reason dialog, which is the latest dialog Robolectric has seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.report_text_view)).setText("Misleading price");
        dialog.findViewById(R.id.ok_button).performClick();
        standIn.idle();
        String report = standIn.backend().stored("backend.example/api/User/Report");
        assertTrue(String.join("\n", standIn.backend().received()), report.contains("Misleading price") && report.contains("501"));
    }
}
