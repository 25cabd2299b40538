package com.cyderex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.cyderex.helpers.Misc;
import com.cyderex.models.Player;
import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;
import com.zalvevio.ChatHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;

import java.io.File;
import java.time.Duration;

import standin.StandIn;
import standin.hub.GameHub;

/** Job: join a live show; a question from the hub stand-in arrives, the player answers, sees it right, wins and chats;
 *  the hub's life, watch and disconnect paths. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone: the show's page, the chat under the question card, on one screen
public class ShowActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void startSettings() {
        new SplashViewModel().fetchAppSettings(); // as the app's start does (the show reads its ad switches there)
        standIn.idle();
    }

    private GameHub hub;
    private ShowActivity show;

    /** Opens the show as the trivia home's play button does, with the hub stand-in playing the show file. */
    private void open(String showFile) throws Exception {
        // animations follow the looper's clock (else one idle runs them, and the cards they time, to their end)
        ShadowChoreographer.setPaused(true);
        hub = GameHub.start(0, new File(StandIn.PROJECT, "src/test/resources/e/" + showFile));
        Misc.setCurrentPlayer(new Player(1001, "trivia1001", "", "REF1001", "1000", "", "", 10000, "", false, 60,
                100, 200, 1, false, 15000, 60000, "1", null, "500"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
                .putExtra("lives", 2).putExtra("gameId", 41)   // the extras the trivia home's play button gives
                .putExtra("signalrUrl", "http://127.0.0.1:" + hub.port() + "/gamehub");
        show = (ShowActivity) standIn.launch(intent);
    }

    @After
    public void closeShow() {
        if (show != null) {
            show.finish();
            standIn.follow(0, 5); // destroys it: the show stops its hub connection
        }
        if (hub != null) hub.close();
    }

    /** The message of the trivia dialog on screen, or null. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.tvMsg) : null;
        return message == null ? null : message.getText().toString();
    }

    private void answer(int option) {
        ChatHost.await(() -> "Which planet is known as the red planet?".equals(
                ((TextView) show.findViewById(R.id.tvQuestion)).getText().toString()), 20);
        ChatHost.await(() -> show.findViewById(R.id.clQuestionCard).getAlpha() == 1f, 10);
        View choice = ((ViewGroup) show.findViewById(R.id.clQuestionOptions)).getChildAt(option);
        tap(choice);
        assertTrue(choice.isSelected());
    }

    /** A finger's tap on the view; runs the click it posts. */
    private void tap(View view) {
        standIn.tap(show, view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void playsAShowFromTheHub() throws Exception {
        open("show.json");
        answer(1);
        ChatHost.await(() -> hub.received().contains("Answer [2,1001]"), 10);

        ChatHost.await(() -> show.getString(R.string.tr_correct).equals(
                ((TextView) show.findViewById(R.id.tvTimeup)).getText().toString()), 20);
        ChatHost.await(() -> show.findViewById(R.id.winnersView).getVisibility() == View.VISIBLE, 20);
        ChatHost.await(() -> "trivia1001".equals(((TextView) show.findViewById(R.id.winnerUsername)).getText().toString()), 5);
        assertEquals(show.getString(R.string.tr_you_win), ((TextView) show.findViewById(R.id.tvWinnersTitle)).getText().toString());
        assertTrue(hub.received().get(0).startsWith("PlayerLogin"));

        // the winners card closed, the show's chat: the player's line goes to the hub, which relays it to every player
        tap(show.findViewById(R.id.ivCloseWinner));
        assertEquals(View.GONE, show.findViewById(R.id.winnersView).getVisibility());
        tap(show.findViewById(R.id.openButton));
        ((TextView) show.findViewById(R.id.chatEditText)).setText("hello show");
        tap(show.findViewById(R.id.sendButton));
        RecyclerView chat = show.findViewById(R.id.chatList);
        ChatHost.await(() -> chat.getChildCount() == 1, 10);
        assertTrue(hub.received().contains("PlayerChat [\"hello show\",1001]"));
        assertEquals("trivia1001: hello show",
                ((TextView) chat.getChildAt(0).findViewById(R.id.e_chat_text)).getText().toString());
    }

    @Test
    public void aWrongAnswerOffersALifeThatKeepsThePlayerIn() throws Exception {
        open("show.json");
        answer(0); // Venus: wrong, the player is out and, with lives left, offered one
        ChatHost.await(() -> show.getString(R.string.tr_suggest_life).equals(dialogMessage()), 20);
        assertEquals(View.VISIBLE, show.findViewById(R.id.tvWatchOnly).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButton2).performClick(); // yes
        ChatHost.await(() -> "1".equals(((TextView) show.findViewById(R.id.tvLiveCount)).getText().toString()), 10);
        assertTrue(hub.received().contains("life [1001]"));
        assertEquals(View.INVISIBLE, show.findViewById(R.id.tvWatchOnly).getVisibility());
        assertEquals(show.getString(R.string.tr_life_used_success), ((TextView) show.findViewById(R.id.tvWarning)).getText().toString());
    }

    /** A watcher is no winner: the winners card names the winners, with no share button. */
    @Test
    public void theHubMakesAPlayerAWatcher() throws Exception {
        open("watch.json");
        ChatHost.await(() -> show.getString(R.string.tr_already_started).equals(dialogMessage()), 20);
        assertEquals(View.VISIBLE, show.findViewById(R.id.tvWatchOnly).getVisibility());
        ChatHost.await(() -> "trivia1002".equals(((TextView) show.findViewById(R.id.winnerUsername)).getText().toString()), 20);
        assertEquals(show.getString(R.string.tr_winners), ((TextView) show.findViewById(R.id.tvWinnersTitle)).getText().toString());
        assertEquals(View.GONE, show.findViewById(R.id.btnWinnersShare).getVisibility());
    }

    @Test
    public void theHubDisconnectsAPlayer() throws Exception {
        open("kick.json");
        ChatHost.await(() -> "You were removed from the show.".equals(dialogMessage()), 20);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButton2).performClick(); // OK leaves the show
        assertTrue(show.isFinishing());
    }
}
