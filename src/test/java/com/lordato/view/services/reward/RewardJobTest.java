package com.lordato.view.services.reward;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.lordato.view.services.SignedInScreen;
import standin.AppRunner;

import standin.StandIn;

/** Job 8: the cash-points screen asks the rewards host for the user's points and shows them. */
@RunWith(AppRunner.class)
public class RewardJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsTheUsersPointsFromTheRewardsHost() {
        RewardActivity activity = SignedInScreen.open(standIn, RewardActivity.class, "GET rewards.example/UserRewardPoints/3/");
        assertEquals("120", ((TextView) activity.findViewById(R.id.points_score)).getText().toString());
    }
}
