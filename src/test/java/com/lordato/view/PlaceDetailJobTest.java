/*
 * Runs the place detail screen against recorded backend answers read from
 * src/test/resources/a2/data through the StandIn rule. The splash view model's settings fetch runs
 * first, and then the screen is launched with placeId "55". The test checks that the review-list
 * request carries that id and that two reviews are listed. It also checks that liking the first
 * review sends an endorsement and updates that review's like count.
 */
package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** A place opened from a places list ("placeId"): its reviews are asked of the backend and listed; a like is sent. */
@RunWith(AppRunner.class)
public class PlaceDetailJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/a2/data");

    @Test
    public void listsThePlaceReviewsAndLikesOne() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's settings (every host's base URL), as the splash screen fetches them
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        PlaceDetailActivity activity = (PlaceDetailActivity) standIn.launch(
                new Intent(app, PlaceDetailActivity.class).putExtra("placeId", "55"));
        standIn.idle();

        // The extra is the string "55" but the request body holds the number 55, so the id is
        // converted on the way to the backend.
        assertTrue(standIn.backend().stored("backend.example/restaurants/spreview-list").contains("\"PlaceId\":55"));
        RecyclerView reviews = activity.findViewById(R.id.recycle_view);
        reviews.measure(0, 0);
        // Laid out 4000 tall so both reviews get holders; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        reviews.layout(0, 0, 1000, 4000);
        assertEquals(2, reviews.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = reviews.findViewHolderForAdapterPosition(0);
        assertEquals("Amina", ((TextView) first.itemView.findViewById(R.id.detail_name)).getText().toString());

        first.itemView.findViewById(R.id.like_image_button).performClick();
        standIn.idle();
        String like = standIn.backend().stored("feed.example/api/Endorsements/Like");
        assertTrue(like, like.contains("\"Id\":\"701\"") && like.contains("\"IsLiked\":true"));
        // The count text is the number followed by the likes string, read from the same row after
        // the like request has run.
        assertEquals("4 " + activity.getString(R.string.likes),
                ((TextView) first.itemView.findViewById(R.id.like_tv)).getText().toString());
    }
}
