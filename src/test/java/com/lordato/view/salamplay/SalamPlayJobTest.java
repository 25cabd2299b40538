package com.lordato.view.salamplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lordato.view.FeatureUserDetailActivity;
import com.lordato.view.SPVideoStreamingActivity;
import com.lordato.viewmodels.DetailFeatureUserViewModel;

import standin.AppRunner;
import standin.StandIn;

/** The short-video play tab screen (widget 38) shows the video tab with the play feed of the feed host. */
@RunWith(AppRunner.class)
public class SalamPlayJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsThePlayFeedOfTheFeedHost() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        SalamPlayActivity activity = (SalamPlayActivity) standIn.launch(new Intent(context, SalamPlayActivity.class));
        standIn.idle();

        assertEquals("Videos", ((TextView) activity.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/endorsements/SalamPlayFeeds")));
        RecyclerView feed = activity.findViewById(com.lordato.view.R.id.salam_play_frame_layout)
                .findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        assertTrue(feed.getAdapter().getItemCount() >= 1);
        assertEquals(0, feed.getAdapter().getItemViewType(0)); // the feed's post (type 0: a video row), not the loader (10)
        // with the feed shown, the no-connection text and its retry button are not
        View tab = activity.findViewById(com.lordato.view.R.id.salam_play_frame_layout);
        assertFalse(tab.findViewById(com.lordato.view.R.id.tv).isShown());
        assertFalse(tab.findViewById(com.lordato.view.R.id.wifi_icon).isShown());
        // the row is drawn below the featured authors, and its picture opens the clip in the player
        standIn.tap(activity, feed.getChildAt(0).findViewById(com.lordato.view.R.id.dynamic_image_view));
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SPVideoStreamingActivity.class.getName(), play.getComponent().getClassName());
    }

    /** Featured author: the tab's featured authors open an author's page, which lists the author's clips. */
    @Test
    public void aFeaturedAuthorsPageListsTheirClips() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        Activity tab = standIn.launch(new Intent(context, SalamPlayActivity.class));
        standIn.idle();
        RecyclerView authors = tab.findViewById(com.lordato.view.R.id.user_feature_frame_layout)
                .findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        assertTrue(authors.getChildAt(0).getWidth() * 2 <= authors.getWidth()); // two featured authors fit side by side
        authors.getChildAt(0).performClick();

        Activity page = standIn.follow(1, 30);
        assertTrue(String.valueOf(page), page instanceof FeatureUserDetailActivity);
        assertEquals("Yusuf", ((TextView) page.findViewById(com.garlaren.lordato.view.R.id.user_name_text_view)).getText().toString());
        RecyclerView clips = page.findViewById(com.garlaren.lordato.view.R.id.recycler_view);
        assertEquals("Baking bread", ((TextView) clips.getChildAt(0).findViewById(com.lordato.view.R.id.video_title_text_view)).getText().toString());
        // the clips show whole, with no empty-page text above them
        assertFalse(page.findViewById(com.lordato.view.R.id.no_data_available).isShown());
        assertTrue(clips.getHeight() >= clips.getChildAt(0).getHeight());
        // a clip without a title shows no title
        new ViewModelProvider((FeatureUserDetailActivity) page).get(DetailFeatureUserViewModel.class)
                .getFeedsList().get(0).getURLPreviews().get(0).setTitle("");
        clips.getAdapter().notifyItemChanged(0);
        standIn.idle();
        assertFalse(clips.findViewHolderForAdapterPosition(0).itemView.findViewById(com.lordato.view.R.id.video_title_text_view).isShown());
    }
}
