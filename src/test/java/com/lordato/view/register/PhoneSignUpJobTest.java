/*
 * Drives phone sign-up from JoinUsActivity to RegistrationProfileActivity. The settings are
 * fetched as the splash screen does, and the number entered yields a confirmation dialog showing
 * it in international form. Confirming sends it to registrations/Otp and opens
 * CodeVerificationActivity. The code is built from the digit count that screen states, and the
 * test checks the VerifyOTP body. The profile screen must receive the number in its LOGIN_NUMBER
 * extra.
 */
package com.lordato.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.lordato.view.R;
import com.lordato.viewmodels.SplashViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AppRunner;
import standin.StandIn;

/**
 * Sign-up with a phone number: JoinUs -> number -> the code sent by SMS -> the code, as many digits as the
 * screen asks for, verified -> the profile screen.
 */
@RunWith(AppRunner.class)
public class PhoneSignUpJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void numberAndCodeLeadToTheProfile() {
        Context context = RuntimeEnvironment.getApplication();
        // Settings are fetched and left to finish before JoinUs opens, because the sign-up screens
        // read them.
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        Activity joinUs = standIn.launch(new Intent(context, JoinUsActivity.class));
        standIn.tap(joinUs, joinUs.findViewById(R.id.sign_up_with_number));
        Activity phone = standIn.follow(1, 10);
        assertEquals(standIn.log().toString(), PhoneRegistrationActivity.class, phone.getClass());

        // a US number (the device's locale): the confirmation dialog, then the code request
        ((EditText) phone.findViewById(R.id.phone_no_edit_text)).setText("201 555 0123");
        // The number is typed with spaces; the dialog must show it as +12015550123.
        standIn.tap(phone, phone.findViewById(R.id.continue_btn));
        standIn.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(confirm), confirm != null && confirm.isShowing());
        CharSequence body = shadowOf(confirm).getMessage();
        assertTrue(String.valueOf(body), body.toString().contains("+12015550123"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity code = standIn.follow(1, 15);
        assertEquals(standIn.log().toString(), CodeVerificationActivity.class, code.getClass());
        String sent = standIn.backend().stored("identity.example/api/registrations/Otp");
        // The Otp body carries the number without the plus sign.
        assertTrue(sent, sent.contains("\"Phone\":\"12015550123\""));

        String asks = ((TextView) code.findViewById(R.id.verify_info_text)).getText().toString();
        // Takes the count from text such as "6-digit" on the verification screen.
        Matcher digits = Pattern.compile("(\\d+)-digit").matcher(asks);
        assertTrue(asks, digits.find());
        ((EditText) code.findViewById(R.id.etCode)).setText("123456789".substring(0, Integer.parseInt(digits.group(1))));
        Activity profile = standIn.follow(1, 15);
        assertEquals(standIn.log().toString(), RegistrationProfileActivity.class, profile.getClass());
        String verified = standIn.backend().stored("identity.example/api/VerifyOTP");
        assertTrue(verified, verified.contains("\"OneTimePassword\":\"123456\"") && verified.contains("12015550123"));
        // The number is passed on to the profile screen without the plus.
        assertEquals("12015550123", profile.getIntent().getStringExtra("LOGIN_NUMBER"));
    }
}
