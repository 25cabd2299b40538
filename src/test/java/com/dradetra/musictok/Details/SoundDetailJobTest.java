package com.dradetra.musictok.Details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.Discover.DiscoverActivity;
import com.dradetra.musictok.Search.Search_Main_F;
import com.dradetra.musictok.Search.SoundSearch_F;
import com.google.android.material.tabs.TabLayout;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 20: discover's search lists sounds (api/Discover/GenericSearch); a sound opens its videos (api/discover/SoundFeeds). */
@RunWith(AppRunner.class)
public class SoundDetailJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void searchOpensASoundWithItsVideos() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them

        // as the dashboard opens discover (its SVFDISCOVER link), then its search field, then the Sounds tab
        Activity discover = standIn.launch(new Intent(context, DiscoverActivity.class));
        standIn.idle();
        discover.findViewById(R.id.search_edit).performClick();
        standIn.idle();
        ((TabLayout) discover.findViewById(com.garlaren.lordato.view.R.id.tabs)).getTabAt(3).select();
        standIn.idle();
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
        sounds.measure(0, 0);
        sounds.layout(0, 0, 1000, 2000);
        sounds.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity detail = standIn.follow(1, 30);
        assertTrue(detail instanceof SoundDetailActivity);
        String received = String.join("\n", standIn.backend().received());
        assertTrue(received, received.contains("POST feed.example/api/discover/SoundFeeds"));
        assertTrue(standIn.backend().stored("feed.example/api/discover/SoundFeeds"),
                standIn.backend().stored("feed.example/api/discover/SoundFeeds").contains("5"));
        assertEquals("Calm waves", ((TextView) detail.findViewById(R.id.tag_txt_view)).getText().toString());
        RecyclerView videos = detail.findViewById(R.id.recylerview);
        assertEquals(2, videos.getAdapter().getItemCount());
    }
}
