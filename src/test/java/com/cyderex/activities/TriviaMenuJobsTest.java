/*
 * Drives the trivia home's balance, lives and menu screens against the backend the rule serves,
 * checking what each tap shows and what reached the backend. Before each test, openHome fetches
 * the app settings and signs in player 1001 before the home opens. homeOf repeats that sign-in for
 * another player and waits until the lives count is filled, so screens opened from it see loaded
 * data. open taps a view and returns the screen it starts, sendTheForm fills and submits the cash
 * out form, and dialogMessage reads the newest showing dialog's message; the assertions then
 * compare screen text with stored request bodies and received request lines.
 */
package com.cyderex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.cyderex.helpers.Misc;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;
import com.zalvevio.ChatHost;

import standin.AppRunner;
import standin.StandIn;

/** Jobs of the trivia home's balance, lives and menu: cash out, extra lives, apply a referral code, suggest a question (trivia REST API). */
@RunWith(AppRunner.class)
public class TriviaMenuJobsTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/e/data"); // players 1002 (no payout minimum) and 1003 (cash out refused)

    /**
     * The trivia home opened for player 1001 before each test; tests that need another player open
     * their own home with homeOf, and this one is left as it is.
     */
    private Activity home;

    @Before
    public void openHome() {
        new SplashViewModel().fetchAppSettings(); // the start caches the settings (trivia API base URL)
        // Player 1001 is the user whose id appears in the cash out, referral and suggest request
        // paths checked below.
        home = homeOf("1001");
    }

    /** The app's session after sign-in as the player, and the trivia home opened. */
    private Activity homeOf(String userId) {
        // The token carries only the user id; saving it and then updating the session profile
        // makes the app load this player before the home reads the profile.
        SignUpTokenModel token = new SignUpTokenModel();
        token.setUserId(userId);
        SharedPreferenceUserProfile.saveUserToken(token, RuntimeEnvironment.getApplication());
        SessionHandler.INSTANCE.updateProfile();
        // Runs the work the profile update queued, so the home is launched only after the new
        // player's profile is in place.
        standIn.idle();
        Activity other = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), TriviaActivity.class));
        // The lives count gets text only once the player's data is shown, so waiting on it keeps
        // later taps from reaching a half-loaded home.
        ChatHost.await(() -> ((TextView) other.findViewById(R.id.tvTotalLive)).getText().length() > 0, 30);
        return other;
    }

    /** Taps view on the top screen and returns the screen that it opens. */
    private Activity open(Activity from, int view) {
        // performClick runs the click listener directly, with no touch event; follow then returns
        // the screen that the click started.
        from.findViewById(view).performClick();
        return standIn.follow(1, 10);
    }

    /** The message of the trivia dialog (UserInfoDialog.showResult) on screen, or null. */
    private static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backward, because closed dialogs stay in the list;
        // the first one still showing with a tvMsg view wins, and null means none yet, which the
        // await loops treat as keep waiting.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            TextView message = dialog.isShowing() ? dialog.findViewById(R.id.tvMsg) : null;
            if (message != null) return message.getText().toString();
        }
        return null;
    }

    private static void type(Activity screen, int view, String text) {
        ((TextView) screen.findViewById(view)).setText(text);
    }

    /** Fills the cash out form with a valid payee and the amount, and taps cash out. */
    private static void sendTheForm(Activity cashOut, String amount) {
        // Every field except the amount gets a valid value, so a refused form can only be down to
        // the amount each test passes.
        type(cashOut, R.id.etName, "Trivia Player");
        type(cashOut, R.id.etPhone, "923001234567");
        type(cashOut, R.id.etCnic, "3520212345671");
        type(cashOut, R.id.etEmail, "player@mail.example");
        type(cashOut, R.id.etAmount, amount);
        cashOut.findViewById(R.id.btnCashOut).performClick();
    }

    @Test
    public void cashOutSendsTheFormAndShowsTheNewBalance() {
        Activity cashOut = open(home, R.id.clBalance);
        assertTrue(cashOut instanceof CashOutActivity);
        sendTheForm(cashOut, "1000");
        ChatHost.await(() -> "Your cash out request is received.".equals(dialogMessage()), 20);
        // After a request for 1000, the screen's balance reads 1500 in the app's own money format.
        assertEquals(Misc.moneyFormat(1500), ((TextView) cashOut.findViewById(R.id.tvTotalBalance)).getText().toString());
        // The stored body of the request to player 1001's cash out path must carry the amount and
        // the cnic value as JSON strings; the body is the failure message.
        String sent = standIn.backend().stored("trivia.example/api/cashout/1001");
        assertTrue(sent, sent.contains("\"amount\":\"1000\"") && sent.contains("\"cnic\":\"3520212345671\""));
    }

    @Test
    public void cashOutOfAnAmountOffThePayoutStepSendsNothing() {
        Activity cashOut = open(home, R.id.clBalance);
        sendTheForm(cashOut, "1250"); // payout step 500
        ChatHost.await(() -> dialogMessage() != null, 5);
        // The message is built from 1000 and 500; 1250 is two steps of 500 with 250 over, so the
        // form stops before any request.
        assertEquals(cashOut.getString(R.string.tr_cashout_multiple, "1000", "500"), dialogMessage());
        // An empty list stored under the cash out path shows no cash out request left the app.
        assertEquals("[]", standIn.backend().stored("trivia.example/api/cashout/_"));
    }

    /** The player's settings give no payout minimum: the form is never valid, and a tap flags the amount. */
    @Test
    public void cashOutWithNoPayoutMinimumFlagsTheAmount() {
        Activity cashOut = open(homeOf("1002"), R.id.clBalance);
        sendTheForm(cashOut, "1000");
        // The flag sits on the amount field itself, not in a dialog; String.valueOf turns a
        // missing error into the text null, so the test fails with a readable message.
        assertEquals(cashOut.getString(R.string.tr_error_invalid_amount),
                String.valueOf(((TextView) cashOut.findViewById(R.id.etAmount)).getError()));
        assertEquals("[]", standIn.backend().stored("trivia.example/api/cashout/_"));
    }

    /** The trivia API refuses the cash out (status code 201, no success): its message is shown, the balance stays. */
    @Test
    public void aRefusedCashOutShowsTheServersMessage() {
        Activity cashOut = open(homeOf("1003"), R.id.clBalance);
        sendTheForm(cashOut, "1000");
        ChatHost.await(() -> "Cash out is closed today.".equals(dialogMessage()), 20);
        // The balance kept in shared preferences is still 2500, so the refusal leaves the stored
        // balance untouched.
        assertEquals(2500, SharedPreferenceUserProfile.getBalance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void livesScreenInvitesWithTheReferralCode() {
        Activity lives = open(home, R.id.tvInvite);
        assertTrue(lives instanceof LivesActivity);
        assertEquals("REF1001", ((TextView) lives.findViewById(R.id.e_lives_code)).getText().toString());
        assertEquals("Each friend who joins with your code gives you a life.",
                ((TextView) lives.findViewById(R.id.e_lives_description)).getText().toString());
        lives.findViewById(R.id.e_lives_invite).performClick();
        // The invite starts a share intent rather than one of the app's screens, so it is read
        // from the activity's started intents.
        Intent share = shadowOf(lives).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("REF1001"));
    }

    @Test
    public void referralCodeIsApplied() {
        Activity menu = open(home, R.id.llMenu);
        type(menu, R.id.tvReferralCode, "FRIEND7");
        menu.findViewById(R.id.ivReferralCode).performClick();
        // On timeout the error is rethrown with the received request lines and the current dialog
        // message, so a failing run shows what went out and what was on screen.
        try {
            ChatHost.await(() -> "Referral code applied: you got a life.".equals(dialogMessage()), 20);
        } catch (AssertionError e) {
            throw new AssertionError(standIn.backend().received() + " " + dialogMessage());
        }
        // The code travels as a query parameter of a GET to the player's referral path, and the
        // backend answered it with 200.
        assertTrue(standIn.backend().received().contains("GET trivia.example/api/referral/1001?code=FRIEND7 200"));
        assertEquals("", ((TextView) menu.findViewById(R.id.tvReferralCode)).getText().toString());
    }

    @Test
    public void suggestedQuestionIsSent() {
        Activity suggest = open(open(home, R.id.llMenu), R.id.tvSuggestTrivia);
        assertTrue(suggest instanceof SuggestActivity);
        type(suggest, R.id.etQuestion, "Which planet is red?");
        ViewGroup answers = suggest.findViewById(R.id.llAnswer);
        // Fills every answer field the layout holds: the first gets Mars and each other gets Venus
        // plus its index, so no two answers match.
        for (int i = 0; i < answers.getChildCount(); i++) ((TextView) answers.getChildAt(i)).setText(i == 0 ? "Mars" : "Venus" + i);
        suggest.findViewById(R.id.btnSubmit).performClick();
        ChatHost.await(() -> suggest.getString(R.string.tr_suggest_trivia_confirm).equals(dialogMessage()), 20);
        // Answers go as URL-encoded answers[i] parameters, %5B and %5D being the brackets, and the
        // question's space and question mark appear as %20 and %3F; the expected line keeps the
        // order in which the request lists them, not index order.
        assertTrue(standIn.backend().received().contains("POST trivia.example/api/suggest/1001?question=Which%20planet%20is%20red%3F"
                + "&answers%5B2%5D=Venus2&answers%5B0%5D=Mars&answers%5B1%5D=Venus1 200"));
        assertEquals("", ((TextView) suggest.findViewById(R.id.etQuestion)).getText().toString());
    }
}
