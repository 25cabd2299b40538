/*
 * Opens EditProfileActivity for a user set up by signInAs, which stores app settings, a token and
 * the user's contact, then refreshes SessionHandler, so the screen starts from that stored
 * profile. One test edits the name, saves, and checks the body sent to UpdateUserDetail, the
 * session's profile and that the screen finishes; the other checks how a phone number with a
 * leading plus is shown.
 */
package com.lordato.view.user.editProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elrirex.IMManager;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The edit-profile screen shows the signed-in user and saves the changed name (identity api/UpdateUserDetail). */
@RunWith(AppRunner.class)
public class EditProfileJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void savesTheChangedName() {
        // Only the location is set here; signInAs adds the id u1 and the name Ali.
        PhoneBookContacts me = new PhoneBookContacts();
        me.setDefaultLocationName("Lahore, Pakistan");
        Context context = signInAs(me);

        // as the own profile's "edit" button opens it
        EditProfileActivity activity = (EditProfileActivity) standIn.launch(new Intent(context, EditProfileActivity.class));
        // The name field starts with Ali, the name signInAs stored.
        EditText name = activity.findViewById(R.id.user_name);
        assertEquals("Ali", name.getText().toString());
        assertEquals("Lahore, Pakistan", ((TextView) activity.findViewById(R.id.user_location)).getText().toString());
        name.setText("Ali Khan");
        activity.findViewById(R.id.continue_save).performClick();
        // Lets the save request and its reply run before the checks below.
        standIn.idle();

        String sent = standIn.backend().stored("identity.example/api/UpdateUserDetail");
        // The message joins every received request with the sent body, to show what went out on
        // failure.
        assertTrue(standIn.backend().received() + sent, sent.contains("\"FirstName\":\"Ali Khan\""));
        // Saving must also update the session's profile, not only the server.
        assertEquals("Ali Khan", SessionHandler.INSTANCE.getProfile().getFirstName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsAStoredNumberThatStartsWithPlus() {
        PhoneBookContacts me = new PhoneBookContacts();
        me.setMobilePhone("+923001234567"); // a number kept with its leading "+"
        Context context = signInAs(me);

        EditProfileActivity activity = (EditProfileActivity) standIn.launch(new Intent(context, EditProfileActivity.class));
        // The number is shown as the field's hint, with its plus kept.
        assertEquals("+923001234567", ((TextView) activity.findViewById(R.id.phone_no_text_view)).getHint().toString());
    }

    /** Signs in as user u1, "Ali", with the given profile, as the app's start and sign-in leave them. */
    private Context signInAs(PhoneBookContacts me) {
        // The steps run in this order: settings first, then token and contact, and the session is
        // refreshed last, once both are stored.
        Context context = RuntimeEnvironment.getApplication();
        // Fetches the app settings that give each host its base URL, then idles until the fetch is
        // done.
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        SignUpTokenModel token = new SignUpTokenModel();
        token.setUserId("u1");
        token.setAccessToken("t1");
        SharedPreferenceUserProfile.saveUserToken(token, context);
        me.setUserId("u1");
        me.setFirstName("Ali");
        IMManager.getIMManager().saveContactById(me);
        // Refreshes the session after the contact is saved, so the screen and getProfile see Ali.
        SessionHandler.INSTANCE.updateProfile();
        return context;
    }
}
