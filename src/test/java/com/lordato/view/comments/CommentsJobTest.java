package com.lordato.view.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Job 4: the comments of a post come from the feed host and are listed under it. */
@RunWith(AppRunner.class)
public class CommentsJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void listsTheCommentsOfThePost() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's settings (every host's base URL), as the splash screen fetches them
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        Intent intent = new Intent(app, CommentsActivity.class).putExtra("1", 1).putExtra("Enorsement_Place_Id", "501");
        CommentsActivity activity = (CommentsActivity) standIn.launch(intent);
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Endorsements/Comments")));
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        assertEquals(2, comments.getAdapter().getItemCount());
    }
}
