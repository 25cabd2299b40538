package com.lordato.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Another user's profile is fetched from the identity host and shown under their name; their followers count opens their followers. */
@RunWith(AppRunner.class)
public class ProfileJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void showsTheOtherUsersProfile() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's settings (every host's base URL), as the splash screen fetches them
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        Intent intent = new Intent(app, UserDetailActivity.class).putExtra("VIEW_USER_PROFILE_ID", "u2");
        UserDetailActivity activity = (UserDetailActivity) standIn.launch(intent);
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET identity.example/api/OtherUserDetail") && r.contains("otherId=u2")));
        assertEquals("amina", ((TextView) activity.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(com.lordato.view.R.id.ivVerified).getVisibility());

        // a touch on the followers count opens the list of the user's followers
        standIn.tap(activity, activity.findViewById(com.lordato.view.R.id.followers_layout_parent));
        assertTrue(String.join("\n", standIn.log()), standIn.follow(1, 30) instanceof UserFollowerActivity);
        assertEquals("trustedBy", standIn.top().getIntent().getStringExtra("trustedFilter"));
    }
}
