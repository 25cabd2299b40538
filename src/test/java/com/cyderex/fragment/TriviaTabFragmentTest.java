package com.cyderex.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import android.app.Activity;

import standin.StandIn;

/** Job: trivia home: the live show, the player's lives, balance and weekly rank from the trivia API. */
@RunWith(AppRunner.class)
public class TriviaTabFragmentTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void startSettings() {
        // the start caches the settings (trivia API base URL, ad switches) before the trivia tab opens
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
    }

    @Test
    public void showsPlayerAndShow() {
        Activity home = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), TriviaActivity.class));
        ChatHost.await(() -> home.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE
                && ((TextView) home.findViewById(R.id.tvTotalLive)).getText().length() > 0, 30);
        assertEquals("2", ((TextView) home.findViewById(R.id.tvTotalLive)).getText().toString());
        assertEquals(home.getString(R.string.tr_rank_this_week, "4"), ((TextView) home.findViewById(R.id.rankTexView)).getText().toString());
    }
}
