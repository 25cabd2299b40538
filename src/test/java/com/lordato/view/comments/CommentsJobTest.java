package com.lordato.view.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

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
        app.getSharedPreferences("CATEGORY_LIST_SHARED_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("APP_SETTINGS_KEY", "{\"FeedBaseURL\":\"https://feed.example/\"}").commit();
        Intent intent = new Intent(app, CommentsActivity.class).putExtra("1", 1).putExtra("Enorsement_Place_Id", "501");
        CommentsActivity activity = (CommentsActivity) standIn.launch(intent);
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST feed.example/api/Endorsements/Comments")));
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        assertEquals(2, comments.getAdapter().getItemCount());
    }
}
