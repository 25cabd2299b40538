/*
 * Opens the trivia home and checks its leaderboard list: the weekly list shows first, and a tap on
 * the all-time radio button swaps its rows. Settings are fetched before each test so the home has
 * the trivia API base URL; the list is found by polling, since it exists only once its page is
 * shown.
 */
package com.cyderex.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.cyderex.activities.TriviaActivity;
import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;
import com.zalvevio.ChatHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;

import standin.StandIn;

/** Job: leaderboard: the trivia home lists the week's players from api/leaderboard, and "all" the all-time list. */
@RunWith(AppRunner.class)
public class TriviaLeaderboardTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void startSettings() {
        // the start caches the settings (trivia API base URL, ad switches) before the trivia tab opens
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
    }

    private static String firstName(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvUsername)).getText().toString();
    }

    @Test
    public void switchesWeeklyAndAllTime() {
        Activity home = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), TriviaActivity.class));
        // A one-slot array lets the await lambda keep the list it finds, because a lambda cannot
        // assign a local variable.
        RecyclerView[] list = {null};
        // Waits until the list exists and has laid out both of its rows; player7 then heads the
        // weekly list.
        ChatHost.await(() -> (list[0] = home.findViewById(R.id.lbList)) != null && list[0].getChildCount() == 2, 30);
        assertEquals("player7", firstName(list[0]));

        // The same RecyclerView is read again afterward, so the all-time rows, headed by player9,
        // replace the weekly ones in place.
        home.<android.widget.RadioButton>findViewById(R.id.rbAll).performClick();
        ChatHost.await(() -> "player9".equals(firstName(list[0])), 10);
        assertEquals(2, list[0].getChildCount());
    }
}
