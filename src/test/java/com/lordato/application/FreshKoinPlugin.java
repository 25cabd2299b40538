package com.lordato.application;

import android.content.SharedPreferences;

import org.koin.core.context.GlobalContext;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test host: Robolectric makes a new Application for each test but keeps static state, so what the last test's
 * process left is cleared first, as a new process would have none: the Koin that BaseApplication started (else
 * startKoin throws KoinAppAlreadyStartedException from the second test on) and the preference files that the static
 * preference helpers open once and keep (else a test reads the last test's settings, country list or profile).
 */
public class FreshKoinPlugin implements TestEnvironmentLifecyclePlugin {
    private static final String[] PREFERENCE_HOLDERS = {"com.lordato.sharedpreference.LocalCacheDataHandler",
            "com.lordato.sharedpreference.SharedPreferenceManager", "com.lordato.sharedpreference.SharedPreferenceUserProfile"};

    @Override
    public void onSetupApplicationState() {
        GlobalContext.INSTANCE.stop();
        for (String name : PREFERENCE_HOLDERS) {
            try {
                for (Field f : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == SharedPreferences.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
