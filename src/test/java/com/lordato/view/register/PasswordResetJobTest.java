/*
 * Tests the two ways EnterPasswordActivity signs a user in for the number 12015550123. A direct
 * password login must fetch the profile of u-2, the user who logged in, and land on
 * LocateMeActivity. The forgotten-password path runs as follows: a tap on the forgot link shows an
 * SMS dialog, its positive button opens CodeVerificationActivity, and entering the code opens
 * ResetPasswordActivity. There the new password is typed twice and submitted, and the test checks
 * the ForgotPassword and login bodies and the session's user id. A shared helper checks that each
 * password field's eye icon shows the text and then hides it again.
 */
package com.lordato.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.lordato.data.SessionHandler;
import com.lordato.view.R;
import com.lordato.view.location.LocateMeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppRunner;
import standin.StandIn;

/** A password login; a forgotten password: the password screen asks for a code, the code is verified, the new password is set and the user is signed in. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class PasswordResetJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void passwordLoginFetchesTheUsersProfile() {
        Context context = RuntimeEnvironment.getApplication();
        // Signs in with no user id, which gives the settings and a token before the password
        // screen opens.
        standIn.signIn();
        Activity password = standIn.launch(new Intent(context, EnterPasswordActivity.class).putExtra("LOGIN_NUMBER", "12015550123"));
        ((EditText) password.findViewById(R.id.password_edit_text)).setText("pass-1");
        // The eye is checked after typing and before the login tap, so the field holds the typed
        // password while it is toggled.
        eyeShowsTheHiddenPassword(standIn, password, R.id.password_edit_text, R.id.iv_password);
        password.findViewById(R.id.login_button).performClick();
        Activity top = standIn.follow(1, 20);

        // the profile asked for is the user's who logged in, not the guest's
        assertTrue(standIn.backend().received().toString(), standIn.backend().received().contains("GET identity.example/api/SelfUserDetail?&UserId=u-2 200"));
        assertEquals(standIn.log().toString(), LocateMeActivity.class, top.getClass());
    }

    @Test
    public void codeThenNewPasswordSignsIn() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        // as PhoneRegistrationActivity opens it for a number that has an account
        Activity password = standIn.launch(new Intent(context, EnterPasswordActivity.class).putExtra("LOGIN_NUMBER", "12015550123"));
        password.findViewById(R.id.forgot_text_view).performClick();
        standIn.idle();
        // Reads the most recent dialog. If the request for a code failed and no dialog appeared,
        // the message lists the requests received.
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.join("\n", standIn.backend().received()), sent != null && sent.isShowing());
        assertEquals("We have sent you a code by SMS.", shadowOf(sent).getMessage().toString());
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity code = standIn.follow(1, 15);
        assertEquals(standIn.log().toString(), CodeVerificationActivity.class, code.getClass());

        ((EditText) code.findViewById(R.id.etCode)).setText("654321");
        Activity reset = standIn.follow(1, 15);
        assertEquals(standIn.log().toString(), ResetPasswordActivity.class, reset.getClass());
        ((EditText) reset.findViewById(R.id.password_edit_text)).setText("new-pass1");
        ((EditText) reset.findViewById(R.id.new_password_edit_text)).setText("new-pass1");
        eyeShowsTheHiddenPassword(standIn, reset, R.id.password_edit_text, R.id.iv_password);
        // Each password field has its own eye, and both are checked.
        eyeShowsTheHiddenPassword(standIn, reset, R.id.new_password_edit_text, R.id.iv_new_password);
        reset.findViewById(R.id.login_button).performClick();
        Activity top = standIn.follow(1, 20);

        String changed = standIn.backend().stored("identity.example/api/users/ForgotPassword");
        // The ForgotPassword body must carry the code entered and the new password.
        assertTrue(changed, changed.contains("\"OneTimePassword\":\"654321\"") && changed.contains("\"Password\":\"new-pass1\""));
        String login = standIn.backend().stored("identity.example/api/users/login");
        // After the reset, the login body must use the number as the username together with the
        // new password.
        assertTrue(login, login.contains("\"username\":\"12015550123\"") && login.contains("\"Password\":\"new-pass1\""));
        assertEquals(standIn.log().toString(), LocateMeActivity.class, top.getClass());
        // The session holds u-2, the id of the user who logged in.
        assertEquals("u-2", SessionHandler.INSTANCE.getLoggedUserId());
    }

    /** A typed password shows hidden; a finger on its eye shows it, a second tap hides it again. */
    static void eyeShowsTheHiddenPassword(StandIn standIn, Activity screen, int field, int eye) {
        EditText typed = screen.findViewById(field);
        // Lets layout finish so the field's transformation method is set before it is read.
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        assertTrue("typed in clear", typed.getTransformationMethod() instanceof PasswordTransformationMethod);
        standIn.tap(screen, screen.findViewById(eye));
        shadowOf(Looper.getMainLooper()).idle();
        // After one tap the field no longer uses PasswordTransformationMethod, so the text shows
        // in clear.
        assertFalse("the eye did not show it", typed.getTransformationMethod() instanceof PasswordTransformationMethod);
        standIn.tap(screen, screen.findViewById(eye));
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap restores PasswordTransformationMethod, so the eye toggles the field rather
        // than only revealing it.
        assertTrue("the eye did not hide it again", typed.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
