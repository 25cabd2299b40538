/*
 * Holds one AppAuth AuthState for the process, read lazily from private preferences and written
 * back through replace whenever it changes. getInstance returns a weakly held single manager built
 * from the application context. The public methods are synchronized on the manager, and a separate
 * lock guards each read and write of the preferences. Token and registration updates change the
 * cached state in place and then pass it to replace, which stores it before caching it.
 */
package com.zenvitix;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the sign-in state (AppAuth's AuthState) in memory and in the preferences "AuthState", so the tokens last
 * across runs; each update is written at once.
 */
public class AuthStateManager {
    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";
    /**
     * Held weakly, so once no caller keeps the manager the reference can clear; the next
     * getInstance then builds a new one, whose state is read again from the preferences.
     */
    private static WeakReference<AuthStateManager> instance = new WeakReference<>(null);

    private final SharedPreferences prefs;
    private final ReentrantLock prefsLock = new ReentrantLock();
    private AuthState currentState;

    /**
     * Synchronized on the class, so two first callers cannot each build a manager.
     */
    public static synchronized AuthStateManager getInstance(Context context) {
        AuthStateManager manager = instance.get();
        if (manager == null) {
            manager = new AuthStateManager(context.getApplicationContext());
            instance = new WeakReference<>(manager);
        }
        return manager;
    }

    private AuthStateManager(Context context) {
        prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call, or the first call after replace(null), reads the preferences.
     */
    public synchronized AuthState getCurrent() {
        if (currentState == null) currentState = readState();
        return currentState;
    }

    /**
     * Stores first and then caches. A null state removes the stored key and clears the cache, so
     * the next getCurrent starts from an empty AuthState.
     */
    public synchronized AuthState replace(AuthState state) {
        writeState(state);
        currentState = state;
        return state;
    }

    /**
     * Unlike a registration, a failed token request still goes through update and is stored,
     * because the exception is passed along with the response.
     */
    public synchronized AuthState updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    public synchronized AuthState updateAfterRegistration(RegistrationResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        // A failed registration leaves the state unchanged and writes nothing.
        if (ex != null) return current;
        current.update(response);
        return replace(current);
    }

    private AuthState readState() {
        prefsLock.lock();
        try {
            String json = prefs.getString(KEY_STATE, null);
            // A missing value and unparseable JSON both give a fresh empty AuthState rather than
            // an error.
            if (json == null) return new AuthState();
            try {
                return AuthState.jsonDeserialize(json);
            } catch (JSONException e) {
                return new AuthState();
            }
        } finally {
            prefsLock.unlock();
        }
    }

    private void writeState(AuthState state) {
        prefsLock.lock();
        try {
            SharedPreferences.Editor editor = prefs.edit();
            if (state == null) editor.remove(KEY_STATE);
            else editor.putString(KEY_STATE, state.jsonSerializeString());
            // apply changes the in-memory preferences at once and writes to disk in the
            // background, so the lock covers the edit but not the disk write.
            editor.apply();
        } finally {
            prefsLock.unlock();
        }
    }
}
