/*
 * Checks LoginActivity against cached settings in which phone login is off for the US. The test
 * edits the settings fixture by adding a US entry under OtherSettings, caches it through
 * LocalCacheDataHandler and launches the screen. It then checks four things: the phone sign-up row
 * is gone while its label keeps its text, a tap on the Facebook label starts FacebookActivity for
 * a result, a tap on the Google label starts SignInHubActivity, and the single link in the sign-up
 * text finishes the screen.
 */
package com.lordato.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordato.model.AppSettingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.AppRunner;
import standin.StandIn;

/**
 * Login: where the settings turn phone login off for the device's country the phone row goes; Facebook's and
 * Google's rows, on, start their sign-in at a tap on their labels; the sign-up link leaves the screen.
 */
@RunWith(AppRunner.class)
public class LoginJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void countryWithoutPhoneLoginHidesTheRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the settings fixture from the project directory as UTF-8 text, so it can be edited
        // as JSON before caching.
        String json = new String(Files.readAllBytes(new File(StandIn.PROJECT, "stubs/backend/data/settings.example/Settings/AppSettingsV3.json").toPath()), "UTF-8");
        JsonObject settings = JsonParser.parseString(json).getAsJsonObject();
        // Adds the country rules to the first app entry only: PhoneLogin false and the two social
        // logins true for CountryCode US.
        settings.getAsJsonArray("Apps").get(0).getAsJsonObject().add("OtherSettings",
                JsonParser.parseString("[{\"CountryCode\": \"US\", \"Settings\": {\"PhoneLogin\": false, \"FacebookLogin\": true, \"GoogleLogin\": true}}]"));
        // Gson maps the edited tree onto AppSettingModel, and the first app is cached before the
        // launch, so the screen starts with these rules in place.
        LocalCacheDataHandler.saveAppSettingData(context, new Gson().fromJson(settings, AppSettingModel.class).getApps().get(0));

        Activity login = standIn.launch(new Intent(context, LoginActivity.class)); // the device's locale: US
        assertEquals(View.GONE, login.findViewById(R.id.sign_up_with_number).getVisibility());
        // The label of the hidden row still reads the login_with_phone string; only the row's
        // visibility changes.
        assertEquals(login.getString(R.string.login_with_phone), ((TextView) login.findViewById(R.id.login_with_num_tv)).getText().toString());

        // a finger on "Sign in with Facebook", then on "Sign in with Google"
        standIn.tap(login, login.findViewById(R.id.btn_tv_fb));
        standIn.idle();
        // Both sign-ins are started for a result, so each is read from the next activity started
        // for a result.
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        standIn.tap(login, login.findViewById(R.id.btn_tv_google));
        standIn.idle();
        assertEquals(SignInHubActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TextView signUp = login.findViewById(R.id.sign_up_text_view);
        // Collects every ClickableSpan over the full length of the sign-up text.
        ClickableSpan[] links = ((Spanned) signUp.getText()).getSpans(0, signUp.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // A span has no view of its own to click, so its onClick is called directly with the text
        // view.
        links[0].onClick(signUp);
        assertTrue(login.isFinishing());
    }
}
