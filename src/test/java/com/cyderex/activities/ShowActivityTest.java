package com.cyderex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.cyderex.helpers.Misc;
import com.cyderex.models.Player;
import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;
import com.zalvevio.ChatHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;

import java.io.File;

import standin.StandIn;
import standin.hub.GameHub;

/** Job: join a live show; a question from the hub stand-in arrives, the player answers, sees it right, wins and chats. */
@RunWith(AppRunner.class)
public class ShowActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void startSettings() {
        new SplashViewModel().fetchAppSettings(); // as the app's start does (the show reads its ad switches there)
        standIn.idle();
    }

    @Test
    public void playsAShowFromTheHub() throws Exception {
        // animations follow the looper's clock (else one idle runs them, and the cards they time, to their end)
        ShadowChoreographer.setPaused(true);
        try (GameHub hub = GameHub.start(0, new File(StandIn.PROJECT, "src/test/resources/e/show.json"))) {
            Misc.setCurrentPlayer(new Player(1001, "trivia1001", "", "REF1001", "1000", "", "", 10000, "", false, 60,
                    100, 200, 1, false, 15000, 60000, "1", null, "500"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
                    .putExtra("lives", 2).putExtra("gameId", 41)   // the extras the trivia home's play button gives
                    .putExtra("signalrUrl", "http://127.0.0.1:" + hub.port() + "/gamehub");
            ShowActivity show = (ShowActivity) standIn.launch(intent);

            ChatHost.await(() -> "Which planet is known as the red planet?".equals(
                    ((TextView) show.findViewById(R.id.tvQuestion)).getText().toString()), 20);
            ViewGroup options = show.findViewById(R.id.clQuestionOptions);
            ChatHost.await(() -> show.findViewById(R.id.clQuestionCard).getAlpha() == 1f, 10);
            options.getChildAt(1).performClick();
            ChatHost.await(() -> hub.received().contains("Answer [2,1001]"), 10);

            ChatHost.await(() -> show.getString(R.string.tr_correct).equals(
                    ((TextView) show.findViewById(R.id.tvTimeup)).getText().toString()), 20);
            ChatHost.await(() -> show.findViewById(R.id.winnersView).getVisibility() == View.VISIBLE, 20);
            ChatHost.await(() -> "trivia1001".equals(((TextView) show.findViewById(R.id.winnerUsername)).getText().toString()), 5);
            assertEquals(show.getString(R.string.tr_you_win), ((TextView) show.findViewById(R.id.tvWinnersTitle)).getText().toString());
            assertTrue(hub.received().get(0).startsWith("PlayerLogin"));

            // the show's chat: the player's line goes to the hub, which relays it to every player
            show.findViewById(R.id.openButton).performClick();
            ((TextView) show.findViewById(R.id.chatEditText)).setText("hello show");
            show.findViewById(R.id.sendButton).performClick();
            RecyclerView chat = show.findViewById(R.id.chatList);
            ChatHost.await(() -> chat.getChildCount() == 1, 10);
            assertTrue(hub.received().contains("PlayerChat [\"hello show\",1001]"));
            assertEquals("trivia1001: hello show",
                    ((TextView) chat.getChildAt(0).findViewById(R.id.e_chat_text)).getText().toString());
        }
    }
}
