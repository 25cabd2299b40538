package com.dradetra.musictok.Details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.Discover.DiscoverActivity;
import com.dradetra.musictok.Search.Search_Main_F;
import com.dradetra.musictok.Search.SoundSearch_F;
import com.dradetra.musictok.WatchVideos.WatchSPVideoActivity;
import com.google.android.material.tabs.TabLayout;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppRunner;
import standin.StandIn;

/**
 * Discover's search lists hashtags and sounds (api/Discover/GenericSearch); a hashtag opens its videos
 * (api/Discover/HashTagFeeds), which play in the single-video player; a sound opens its videos (api/discover/SoundFeeds).
 */
@RunWith(AppRunner.class)
public class DiscoverSearchJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    /** As the dashboard opens discover (its SVFDISCOVER link), then its search field, then the given results tab. */
    private Activity searchTab(int tab) {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        Activity discover = standIn.launch(new Intent(context, DiscoverActivity.class));
        standIn.idle();
        discover.findViewById(R.id.search_edit).performClick();
        standIn.idle();
        ((TabLayout) discover.findViewById(com.garlaren.lordato.view.R.id.tabs)).getTabAt(tab).select();
        standIn.idle();
        // a frame drawn, as the screen draws them: the pager settles on the tab's page as it draws (Robolectric draws none)
        View screen = discover.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        standIn.idle();
        return discover;
    }

    /**
     * Taps the first row as laid out on the search page (its view clickId, or the row itself if 0), checks that the
     * detail screen asked its feed for the row's id and shows its title and 2 videos; returns the videos.
     */
    private RecyclerView opensDetail(Activity search, RecyclerView rows, int clickId, Class<?> screen, String feed, String id, String title) {
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        standIn.tap(search, clickId == 0 ? row : row.findViewById(clickId));
        Activity detail = standIn.follow(1, 30);
        assertTrue(String.valueOf(detail), screen.isInstance(detail));
        String received = String.join("\n", standIn.backend().received());
        assertTrue(received, received.contains("POST " + feed));
        assertTrue(standIn.backend().stored(feed), standIn.backend().stored(feed).contains(id));
        assertEquals(title, ((TextView) detail.findViewById(R.id.tag_txt_view)).getText().toString());
        RecyclerView videos = detail.findViewById(R.id.recylerview);
        assertEquals(2, videos.getAdapter().getItemCount());
        return videos;
    }

    /** Discover lists the trending hashtags (api/Discover/TrendingHashtags) once, also after the screen is made anew
     *  (as a turn of the phone makes it). */
    @Test
    public void trendingHashtagsShowOnceAfterATurn() {
        standIn.signIn();
        Activity discover = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), DiscoverActivity.class));
        standIn.idle();
        assertEquals(2, ((RecyclerView) discover.findViewById(R.id.rvHashTags)).getAdapter().getItemCount());

        discover.recreate();
        standIn.idle();
        assertEquals(2, ((RecyclerView) standIn.top().findViewById(R.id.rvHashTags)).getAdapter().getItemCount());
    }

    @Test
    public void searchOpensAHashtagWithItsVideos() {
        Activity discover = searchTab(1);
        RecyclerView hashtags = discover.findViewById(R.id.hashtag_rv);
        assertEquals(2, hashtags.getAdapter().getItemCount());
        RecyclerView videos = opensDetail(discover, hashtags, R.id.root_layout, HashtagDetailActivity.class,
                "feed.example/api/Discover/HashTagFeeds", "7", "#eid");
        // a video opens the single-video player with the hashtag's videos
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity player = standIn.follow(1, 30);
        assertTrue(String.valueOf(player), player instanceof WatchSPVideoActivity);
        RecyclerView played = player.findViewById(R.id.container);
        assertEquals("Eid prayer #eid", ((TextView) played.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.desc_txt)).getText().toString());
    }

    @Test
    public void backFromThePlayerHandsTheVideosBackToTheHashtag() {
        Activity discover = searchTab(1);
        RecyclerView videos = opensDetail(discover, discover.findViewById(R.id.hashtag_rv), R.id.root_layout, HashtagDetailActivity.class,
                "feed.example/api/Discover/HashTagFeeds", "7", "#eid");
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity player = standIn.follow(1, 30);
        assertTrue(String.valueOf(player), player instanceof WatchSPVideoActivity);
        int played = ((RecyclerView) player.findViewById(R.id.container)).getAdapter().getItemCount();
        // back at once, before any swipe or tap in the player: the hashtag's screen gets the played list back
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(played, shadowOf(player).getResultIntent().getParcelableArrayListExtra("arrayList").size());
    }

    /** A hashtag link whose last part is no id shows a message and closes, as a sound link without an id does. */
    @Test
    public void aHashtagLinkWithoutAnIdClosesWithAMessage() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/svfhashtag/eid"), context, HashtagDetailActivity.class);
        Activity detail = standIn.launch(link);
        assertTrue(detail.isFinishing());
        assertEquals(context.getString(R.string.no_data_available_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOpensASoundWithItsVideos() {
        Activity discover = searchTab(3);
        RecyclerView sounds = null;
        Fragment discoverTab = ((AppCompatActivity) discover).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : discoverTab.getChildFragmentManager().getFragments()) {
            if (f instanceof Search_Main_F) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof SoundSearch_F) sounds = page.getView().findViewById(R.id.recylerview);
                }
            }
        }
        assertEquals(1, sounds.getAdapter().getItemCount());
        opensDetail(discover, sounds, 0, SoundDetailActivity.class, "feed.example/api/discover/SoundFeeds", "5", "Calm waves");
    }
}
