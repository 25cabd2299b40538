package com.lordato.view.user;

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
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 6: the users someone follows are listed (api/ContactTrusted/Paginated), and Follow on a row asks api/ContactTrusted. */
@RunWith(AppRunner.class)
public class FollowingJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void listsTheFollowedUsersAndFollowsOne() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's settings (every host's base URL), as the splash screen fetches them
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        Intent intent = new Intent(app, UserFollowerActivity.class).putExtra("trustedFilter", "following")
                .putExtra("user_trusted", "u2");
        UserFollowerActivity activity = (UserFollowerActivity) standIn.launch(intent);
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST backend.example/api/ContactTrusted/Paginated")));
        RecyclerView users = activity.findViewById(R.id.recycler_view);
        assertEquals(2, users.getAdapter().getItemCount());
        users.measure(0, 0);
        users.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder first = users.findViewHolderForAdapterPosition(0);
        assertEquals("Bilal", ((TextView) first.itemView.findViewById(R.id.trusted_name)).getText().toString());

        first.itemView.findViewById(R.id.action_button).performClick();
        standIn.idle();
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("PUT backend.example/api/ContactTrusted ")));
    }
}
