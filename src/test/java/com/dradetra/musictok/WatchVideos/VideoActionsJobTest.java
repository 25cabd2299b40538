/*
 * Tests the single-video player opened on post 311 and its list adapter. player() signs in as u1,
 * launches the screen and stores its first row in row, which the share and menu tests then use.
 * Backend requests made by those actions are read back through the StandIn rule's backend():
 * received() for the request lines and stored() for the bodies. The other tests build the adapter
 * directly to check row types and which position a click reports, and call the player's deletePost
 * on its data list.
 */
package com.dradetra.musictok.WatchVideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.IMManager;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.svf.response.Feed;
import com.lordato.model.svf.response.Media;
import com.lordato.view.R;
import com.lordato.view.ReviewMenuJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppRunner;
import standin.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A short video: the single-video player as a notification opens a post (its id; the post from the feed
 * host) shares it through the share sheet, and its menu mutes it, reports it and hides (blocks) its author.
 */
@RunWith(AppRunner.class)
public class VideoActionsJobTest {

    /**
     * The rule takes a resource folder. Its backend() is the only source of the request lines and
     * bodies that the assertions below check.
     */
    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    /**
     * Set only by player(), so each test must call player() before reading it. It holds the item
     * view of adapter position 0.
     */
    private View row;

    /**
     * The sign-in comes before the launch. The idle lets the list bind its rows; if position 0 is
     * not bound, findViewHolderForAdapterPosition returns null and the next line throws.
     */
    private WatchSPVideoActivity player() {
        Application app = RuntimeEnvironment.getApplication();
        standIn.signIn("u1");
        Activity player = standIn.launch(new Intent(app, WatchSPVideoActivity.class).putExtra("Enorsement_Place_Id", "311"));
        standIn.idle();
        RecyclerView videos = player.findViewById(R.id.container);
        row = videos.findViewHolderForAdapterPosition(0).itemView;
        return (WatchSPVideoActivity) player;
    }

    /**
     * Joins all recorded request lines with newlines, so one contains() check covers every
     * request. The same string is also the failure message.
     */
    private String received() {
        return String.join("\n", standIn.backend().received());
    }

    @Test
    public void sharesTheVideoAndCountsTheShare() {
        WatchSPVideoActivity player = player();
        PhoneBookContacts me = IMManager.getIMManager().getContactById("u1");
        // The saved first name Ali is what the share text must begin with, as checked with "Ali "
        // below.
        me.setFirstName("Ali"); // as the sign-in's user details give it
        IMManager.getIMManager().saveContactById(me);
        standIn.tap(player, row.findViewById(R.id.share_txt)); // the share icon's count, beside it in shared_layout
        standIn.idle();
        // The share sheet is taken as the first DialogFragment in the fragment manager; get()
        // throws if the tap opened none.
        DialogFragment sheet = (DialogFragment) player.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        sheet.getDialog().findViewById(R.id.share_tv).performClick();
        // Takes the chooser the share button started. The real ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        standIn.idle();

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("311"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ali "));
        String shared = standIn.backend().stored("feed.example/api/Queue/ShareStats");
        assertTrue(received(), received().contains("POST feed.example/api/Queue/ShareStats"));
        // The ShareStats body must name both the post 311 and the sharing user u1.
        assertTrue(shared, shared.contains("311") && shared.contains("u1"));
        // The row's share count must read 5 once the share has been counted.
        assertEquals("5", ((TextView) row.findViewById(R.id.share_txt)).getText().toString());
    }

    @Test
    public void theMenuMutesReportsAndHidesTheAuthor() {
        WatchSPVideoActivity player = player();
        // mute
        row.findViewById(R.id.report_iv).performClick();
        // The idle lets the menu opened by report_iv appear before its entry is tapped; each of
        // the three actions reopens the menu the same way.
        standIn.idle();
        standIn.tap(player, player.findViewById(R.id.mute_notify_text_view));
        standIn.idle();
        assertTrue(received(), received().contains("POST feed.example/api/Endorsements/SilentNotification"));
        assertTrue(standIn.backend().stored("feed.example/api/Endorsements/SilentNotification"),
                standIn.backend().stored("feed.example/api/Endorsements/SilentNotification").contains("\"ServiceId\":\"311\""));

        // report, with a reason
        row.findViewById(R.id.report_iv).performClick();
        standIn.idle();
        standIn.tap(player, player.findViewById(R.id.report_feed_text_view));
        standIn.idle();
        // The report dialog is the latest dialog shown, so this must run right after the tap's
        // idle.
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.report_text_view)).setText("spam");
        // The request must carry the typed reason spam together with the post id 311.
        report.findViewById(R.id.ok_button).performClick();
        standIn.idle();
        assertTrue(received(), received().contains("POST backend.example/api/User/Report"));
        String reported = standIn.backend().stored("backend.example/api/User/Report");
        assertTrue(reported, reported.contains("spam") && reported.contains("311"));

        // hide the author: asks first, then blocks
        row.findViewById(R.id.report_iv).performClick();
        standIn.idle();
        TextView hide = player.findViewById(R.id.block_user_text_view);
        // The hide entry must be visible for this post's author before it is used.
        assertEquals(View.VISIBLE, hide.getVisibility());
        // The shared helper confirms and then blocks the author, named Amina with id u2. The last
        // toast must then mention that name.
        ReviewMenuJobTest.hideTheAuthor(standIn, hide, "Amina", "u2");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Amina"));
    }

    @Test
    public void aPostWithAnEmptyMediaListTakesTheVideoRow() {
        // A post whose media list came empty, in the paged feed: the video layout's row, as for a post without media.
        Feed post = new Feed();
        // The media list is empty rather than null.
        post.setMedia(new ArrayList<>());
        WatchVideoSPAdapter feed = new WatchVideoSPAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList(post)), (position, item, view) -> { });
        // An empty media list gives view type 0, the same row type as a post without media.
        assertEquals(0, feed.getItemViewType(0));
    }

    @Test
    public void aTapAfterARemovalReportsTheRowsPlaceNow() {
        // Two posts of the paged feed, the second on screen: the first is removed, then the second's like is tapped.
        Feed first = post(1), second = post(2);
        List<Integer> tapped = new ArrayList<>();
        WatchVideoSPAdapter feed = new WatchVideoSPAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(first, second)), (position, item, view) -> tapped.add(position));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(feed);
        host.setContentView(list);
        // Scrolling to position 1 makes sure the second post's row is bound before it is looked
        // up.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Removing the first post moves the bound row from position 1 to 0 without rebinding it.
        // The click must therefore report 0, the row's current place, not 1, the place it was
        // bound at.
        feed.remove(first);
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewById(R.id.like_layout).performClick();
        assertEquals(Collections.singletonList(0), tapped);
    }

    /**
     * The single default Media keeps the media list non-empty.
     */
    private static Feed post(int id) {
        Feed post = new Feed();
        post.setId(id);
        post.setMedia(Collections.singletonList(new Media()));
        return post;
    }

    @Test
    public void deletingAPostBeforeOneWithNoMediaStaysOnIt() {
        // The player's own delete, with a post whose media list came empty next: that post takes the page.
        WatchSPVideoActivity player = player();
        Feed next = new Feed();
        next.setMedia(new ArrayList<>());
        // The list becomes [post 311, next]. Deleting the current post must leave exactly [next],
        // so the page moves onto the post with the empty media list.
        player.getData_list().add(next);
        player.deletePost();
        assertEquals(Collections.singletonList(next), player.getData_list());
    }
}
