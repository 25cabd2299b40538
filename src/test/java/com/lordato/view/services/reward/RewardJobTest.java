package com.lordato.view.services.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Job 8: the cash-points screen asks the rewards host for the user's points and shows them. */
@RunWith(AppRunner.class)
public class RewardJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsTheUsersPointsFromTheRewardsHost() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        RewardActivity activity = (RewardActivity) standIn.launch(new Intent(context, RewardActivity.class));
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET rewards.example/UserRewardPoints/3/")));
        assertEquals("120", ((TextView) activity.findViewById(R.id.points_score)).getText().toString());
    }
}
