package com.dradetra.musictok.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.lordato.data.controller.RegistrationController;
import com.lordato.view.comments.CommentsActivity;
import com.torvivik.RichEditorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.AppRunner;

import standin.StandIn;

/**
 * The short-video tab asks the feed host for the "for you" page and lists its videos; a video's comment icon
 * opens its comments, where a comment is written and sent.
 */
@RunWith(AppRunner.class)
public class ShortVideoFeedJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    /** The short-video tab's fragment, shown as its tab shows it. */
    private Home_F open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Home_F home = Home_F.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        standIn.idle();
        return home;
    }

    @Test
    public void listsTheForYouVideosOfTheFeedHost() {
        // the app's settings (every host's base URL), as the splash screen fetches them, and a signed-in user
        standIn.signIn("u1");
        Home_F home = open();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Endorsements/FeedsForYou")));
        RecyclerView videos = home.getView().findViewById(ai.movi.movitech.R.id.container);
        assertEquals(3, videos.getAdapter().getItemCount()); // two videos and a marketplace ad
        // the tab's buttons read as words: the feed shown, and the way to discover
        assertEquals("For you", ((TextView) home.getView().findViewById(com.lordato.view.R.id.related_btn)).getText().toString());
        assertEquals("Discover", ((TextView) home.getView().findViewById(com.lordato.view.R.id.tvDiscover)).getText().toString());

        // a touch on the first video's comment icon opens its comments
        View row = videos.findViewHolderForAdapterPosition(0).itemView;
        standIn.tap(home.getActivity(), row.findViewById(com.lordato.view.R.id.comment_image));
        Activity comments = standIn.follow(1, 30);
        assertTrue(String.valueOf(comments), comments instanceof CommentsActivity);
        RecyclerView list = comments.findViewById(com.lordato.view.R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // a comment typed in the box goes out by a touch on send, and shows first in the list
        RichEditorView box = comments.findViewById(com.lordato.view.R.id.send_message);
        standIn.tap(comments, box);
        box.getEditText().append("Lovely view");
        standIn.tap(comments, comments.findViewById(com.lordato.view.R.id.send_button));
        standIn.idle();
        String sent = standIn.backend().stored("backend.example/api/Queue/Post/Comments");
        assertTrue(sent, sent.contains("Lovely view") && sent.contains("301"));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** A marketplace ad of the feed: swiped up to, its Call bar shows whole, and a touch on its word dials the
     *  ad's number. */
    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFeedAdsCallWordDials() throws Exception {
        standIn.signIn("u1");
        Home_F home = open();
        RecyclerView videos = home.getView().findViewById(ai.movi.movitech.R.id.container);
        videos.scrollToPosition(2); // the ad, third of the page
        standIn.idle();
        TextView call = videos.findViewHolderForAdapterPosition(2).itemView.findViewById(com.lordato.view.R.id.tvContact);
        assertEquals("Call", call.getText().toString());
        Rect shown = new Rect();
        assertTrue("the Call word is cut off", call.getGlobalVisibleRect(shown) && shown.height() == call.getHeight());
        standIn.snap(home.getActivity(), "feed_ad");

        standIn.tap(home.getActivity(), call);
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("the Call word does not dial", dial != null && Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:+923001112233", dial.getDataString());
    }

    /** A refresh: the feed pulled down again keeps its videos until the new first page comes; a touch on the
     *  report icon meanwhile opens nothing and does not stop the app, and the page then comes as before. */
    @Test
    public void theReportIconWhileTheFeedRefreshes() {
        standIn.signIn("u1");
        Home_F home = open();
        synchronized (standIn.backend()) { // the new first page has not come yet
            home.scrollUp();
            standIn.tap(home.getActivity(), home.getView().findViewById(com.lordato.view.R.id.report_iv));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, home.getActivity().getSupportFragmentManager().getBackStackEntryCount());
        }
        standIn.idle();
        RecyclerView videos = home.getView().findViewById(ai.movi.movitech.R.id.container);
        assertEquals(3, videos.getAdapter().getItemCount());
    }

    /** The Following tab, tapped by a signed-in user whose details (SelfUserDetail) the app has fetched, as its start
     *  does. */
    private Home_F following(String user) {
        new RegistrationController(standIn.signIn(user)).getLoggedUserProfile(null);
        standIn.idle();
        Home_F home = open();
        home.getView().findViewById(com.lordato.view.R.id.following_btn).performClick();
        standIn.idle();
        return home;
    }

    /** Following: the tab empties the list (which keeps the page's height) and asks for the followed users'
     *  videos; a user who follows nobody (following count "0") gets suggested users instead. */
    @Test
    public void followingOfAUserWhoFollowsNobodySuggestsUsers() {
        View page = following("u6").getView();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Endorsements/FeedsFollowing")));
        RecyclerView suggested = page.findViewById(com.lordato.view.R.id.suggestedUserRecyclerView);
        assertEquals(View.VISIBLE, suggested.getVisibility());
        assertEquals(2, suggested.getAdapter().getItemCount()); // the users the backend suggests (api/user/Trendings)
        assertEquals(2, suggested.getChildCount()); // both shown side by side, each as wide as its card
    }

    /** Following: a user who follows someone gets the followed users' videos listed. */
    @Test
    public void followingListsTheFollowedUsersVideos() {
        Home_F home = following("u5");

        assertEquals(View.VISIBLE, home.getView().findViewById(ai.movi.movitech.R.id.container).getVisibility());
        assertEquals(401, home.getData_list().get(0).getId()); // Bilal's, first of the followed users' page
    }
}
