/*
 * Launches LikeDetailActivity for post 301 once the app settings are fetched, then lets StandIn
 * settle the requests. It checks that the backend received a POST to api/Endorsements/Stats and
 * that the list holds two likers, with Amina first.
 */
package com.lordato.view.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The likers of a post are asked of the backend (api/Endorsements/Stats) and listed by name. */
@RunWith(AppRunner.class)
public class LikersJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void listsWhoLikedThePost() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's settings (every host's base URL), as the splash screen fetches them
        new SplashViewModel().fetchAppSettings();
        // idle lets the settings fetch finish before the screen starts, so the screen's request
        // goes to the host those settings name.
        standIn.idle();
        Intent intent = new Intent(app, LikeDetailActivity.class).putExtra("Intent_Like_Detail_ID", "301")
                .putExtra("Intent_Like_Detail_API_TYPE", 0).putExtra("Intent_Like_Detail_REQUEST_TYPE", 1)
                .putExtra("Intent_Feeds_Type", 1);
        LikeDetailActivity activity = (LikeDetailActivity) standIn.launch(intent);
        standIn.idle();

        // The assert's message is every received request joined by newlines, so a failure prints
        // what the backend actually saw.
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/Endorsements/Stats")));
        RecyclerView likers = activity.findViewById(R.id.recycle_view);
        assertEquals(2, likers.getAdapter().getItemCount());
        // Measure and layout give the RecyclerView a 1000 by 2000 size. Without a layout pass no
        // view holders exist, and findViewHolderForAdapterPosition would return null.
        likers.measure(0, 0);
        likers.layout(0, 0, 1000, 2000);
        TextView first = likers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name);
        assertEquals("Amina", first.getText().toString());
    }
}
