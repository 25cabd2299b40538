package com.lordato.view.services;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Set-up shared by the services job tests: a signed-in user opens the screen, which asks its host for the given request. */
public final class SignedInScreen {
    private SignedInScreen() {
    }

    public static <T extends Activity> T open(StandIn standIn, Class<T> screen, String request) {
        standIn.signIn(); // the settings and a token, as the app's start gives them
        T activity = screen.cast(standIn.launch(new Intent(RuntimeEnvironment.getApplication(), screen)));
        standIn.idle();
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith(request)));
        return activity;
    }
}
