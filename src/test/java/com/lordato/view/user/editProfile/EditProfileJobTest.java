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

/** Job 8: the edit-profile screen shows the signed-in user and saves the changed name (identity api/UpdateUserDetail). */
@RunWith(AppRunner.class)
public class EditProfileJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void savesTheChangedName() {
        Context context = RuntimeEnvironment.getApplication();
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        SignUpTokenModel token = new SignUpTokenModel();
        token.setUserId("u1");
        token.setAccessToken("t1");
        SharedPreferenceUserProfile.saveUserToken(token, context);
        PhoneBookContacts me = new PhoneBookContacts();
        me.setUserId("u1");
        me.setFirstName("Ali");
        me.setDefaultLocationName("Lahore, Pakistan");
        IMManager.getIMManager().saveContactById(me);
        SessionHandler.INSTANCE.updateProfile();

        // as the own profile's "edit" button opens it
        EditProfileActivity activity = (EditProfileActivity) standIn.launch(new Intent(context, EditProfileActivity.class));
        EditText name = activity.findViewById(R.id.user_name);
        assertEquals("Ali", name.getText().toString());
        assertEquals("Lahore, Pakistan", ((TextView) activity.findViewById(R.id.user_location)).getText().toString());
        name.setText("Ali Khan");
        activity.findViewById(R.id.continue_save).performClick();
        standIn.idle();

        String sent = standIn.backend().stored("identity.example/api/UpdateUserDetail");
        assertTrue(standIn.backend().received() + sent, sent.contains("\"FirstName\":\"Ali Khan\""));
        assertEquals("Ali Khan", SessionHandler.INSTANCE.getProfile().getFirstName());
        assertTrue(activity.isFinishing());
    }
}
