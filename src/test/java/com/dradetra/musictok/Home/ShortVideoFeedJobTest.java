package com.dradetra.musictok.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Job 2: the short-video tab asks the feed host for the "for you" page and lists its videos. */
@RunWith(AppRunner.class)
public class ShortVideoFeedJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void listsTheForYouVideosOfTheFeedHost() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's settings (every host's base URL), as the splash screen fetches them
        new SplashViewModel().fetchAppSettings();
        standIn.idle();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Home_F home = Home_F.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Endorsements/FeedsForYou")));
        RecyclerView videos = home.getView().findViewById(ai.movi.movitech.R.id.container);
        assertEquals(2, videos.getAdapter().getItemCount());
    }
}
