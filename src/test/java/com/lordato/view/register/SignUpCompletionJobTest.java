/*
 * Walks a new user through sign-up's last screens and checks what reaches the backend and the
 * session. App settings are fetched and settled first. The profile screen then opens with the
 * verified number as its extra. Its name fields feed the password screen, whose continue button
 * sends the registration. The test then checks the user-detail request, the screen reached and the
 * user saved in SessionHandler.
 */
package com.lordato.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.lordato.data.SessionHandler;
import com.lordato.view.R;
import com.lordato.view.location.LocateMeActivity;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppRunner;
import standin.StandIn;

/** Sign-up's last steps: the profile (its "Add photo" opens the photo picker), a password, the new user registered and fetched, then LocateMe. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class SignUpCompletionJobTest {

    /**
     * One StandIn per test; the test drives screens through it and reads its log and backend
     * records.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void profileAndPasswordRegisterTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        // Fetched through the splash's view model, then settled by idle(), before any screen
        // opens.
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        // as CodeVerificationActivity opens it once the number is verified
        Activity profile = standIn.launch(new Intent(context, RegistrationProfileActivity.class).putExtra("LOGIN_NUMBER", "12015550123"));
        // a finger on "Add photo": the picker asks for the photos' permission first
        View addPhoto = profile.findViewById(R.id.add_image_icon);
        standIn.tap(profile, addPhoto);
        standIn.idle();
        // The whole log is the failure message, so a miss shows which screens did open.
        assertTrue(standIn.log().toString(), standIn.log().stream().anyMatch(l -> l.contains(TedPermissionActivity.class.getName())));
        ((EditText) profile.findViewById(R.id.name_edit_text)).setText("Sara");
        ((EditText) profile.findViewById(R.id.last_name_edit_text)).setText("Lind");
        profile.findViewById(R.id.next_button).performClick();
        // The screen opened by next is taken from StandIn and checked by its class, not assumed.
        Activity password = standIn.follow(1, 10);
        assertEquals(standIn.log().toString(), ChoosePasswordActivity.class, password.getClass());

        ((EditText) password.findViewById(R.id.password_edit_text)).setText("secret1");
        ((EditText) password.findViewById(R.id.new_password_edit_text)).setText("secret1");
        // The shared helper runs once per field and eye pair, on the typed "secret1".
        PasswordResetJobTest.eyeShowsTheHiddenPassword(standIn, password, R.id.password_edit_text, R.id.iv_password);
        PasswordResetJobTest.eyeShowsTheHiddenPassword(standIn, password, R.id.new_password_edit_text, R.id.iv_new_password);
        password.findViewById(R.id.continue_btn).performClick();
        Activity top = standIn.follow(1, 20);

        // The stored registration body joins the two fields: "Sara" and "Lind" are sent as "Sara
        // Lind", and the phone comes from the LOGIN_NUMBER extra.
        String sent = standIn.backend().stored("identity.example/api/registrations/RegisterNewUser");
        assertTrue(sent, sent.contains("\"Name\":\"Sara Lind\"") && sent.contains("\"Phone\":\"12015550123\"")
                && sent.contains("\"Password\":\"secret1\""));
        // Received entries read as method, host and path with query, then the status last; here
        // the detail of user u-3 must have answered 200.
        assertTrue(standIn.backend().received().toString(),
                standIn.backend().received().stream().anyMatch(r -> r.startsWith("GET identity.example/api/ADUserDetail?") && r.contains("Userid=u-3") && r.endsWith(" 200")));
        assertEquals(standIn.log().toString(), LocateMeActivity.class, top.getClass());
        assertEquals("u-3", SessionHandler.INSTANCE.getLoggedUserId());
        assertEquals("sara", SessionHandler.INSTANCE.getProfile().getSPUserName());
    }
}
