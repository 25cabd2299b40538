package com.lordato.view.salamplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 10: the short-video play tab screen (widget 38) shows the video tab with the play feed of the feed host. */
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
    }
}
