/*
 * Caches the app settings, then opens RatingActivity with POST_ID 501. It checks the request that
 * screen sends, and the average, the review count and the list it shows from the answer.
 */
package com.lordato.view.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.view.R;
import com.lordato.view.user.RatingActivity;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The marketplace, ratings: the ratings of an ad, as its rating view opens them. */
@RunWith(AppRunner.class)
public class AdRatingsJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsTheRatingsOfAnAd() {
        // The settings are fetched and idled first, as the app's start does before any screen
        // opens.
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        Activity ratings = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class).putExtra("POST_ID", 501));
        standIn.idle();
        String sent = standIn.backend().stored("feed.example/api/Marketplace/Ratings");
        // The first request asks for page 1 of ad 501.
        assertTrue(sent, sent.contains("\"PostId\":501") && sent.contains("\"pageNo\":1"));
        assertEquals("4.5", ((TextView) ratings.findViewById(R.id.tvRating)).getText().toString());
        // The two reviews in the answer give both the label's count and the list's two rows.
        assertEquals("Total reviews 2", ((TextView) ratings.findViewById(R.id.tvReview)).getText().toString());
        assertEquals(2, ((ListView) ratings.findViewById(R.id.rating_list_view)).getAdapter().getCount());
    }
}
