package com.dradetra.musictok.Details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.Discover.DiscoverActivity;
import com.google.android.material.tabs.TabLayout;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 20: discover's search lists hashtags (api/Discover/GenericSearch); a hashtag opens its videos (api/Discover/HashTagFeeds). */
@RunWith(AppRunner.class)
public class HashtagDetailJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void searchOpensAHashtagWithItsVideos() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them

        // as the dashboard opens discover (its SVFDISCOVER link), then its search field, then the Hashtags tab
        Activity discover = standIn.launch(new Intent(context, DiscoverActivity.class));
        standIn.idle();
        discover.findViewById(R.id.search_edit).performClick();
        standIn.idle();
        ((TabLayout) discover.findViewById(com.garlaren.lordato.view.R.id.tabs)).getTabAt(1).select();
        standIn.idle();
        RecyclerView hashtags = discover.findViewById(R.id.hashtag_rv);
        assertEquals(2, hashtags.getAdapter().getItemCount());
        hashtags.measure(0, 0);
        hashtags.layout(0, 0, 1000, 2000);
        hashtags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();

        Activity detail = standIn.follow(1, 30);
        assertTrue(detail instanceof HashtagDetailActivity);
        String received = String.join("\n", standIn.backend().received());
        assertTrue(received, received.contains("POST feed.example/api/Discover/HashTagFeeds"));
        assertTrue(standIn.backend().stored("feed.example/api/Discover/HashTagFeeds"),
                standIn.backend().stored("feed.example/api/Discover/HashTagFeeds").contains("7"));
        assertEquals("#eid", ((TextView) detail.findViewById(R.id.tag_txt_view)).getText().toString());
        RecyclerView videos = detail.findViewById(R.id.recylerview);
        assertEquals(2, videos.getAdapter().getItemCount());
    }
}
