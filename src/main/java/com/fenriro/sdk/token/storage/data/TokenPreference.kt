/*
 * Keeps one token string in a private SharedPreferences file, stamped with the time it was last
 * written, and reads both back as a CachedToken.
 */
package com.fenriro.sdk.token.storage.data

import android.content.Context
import android.content.SharedPreferences
import java.util.Date

class TokenPreference(context: Context) {

    companion object {
        private const val PREFERENCE_FILE_KEY = "TOKEN_PREFERENCE"
        private const val KEY_TOKEN = "KEY_TOKEN"
        private const val KEY_TOKEN_DATE = "KEY_TOKEN_DATE"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFERENCE_FILE_KEY, Context.MODE_PRIVATE
    )

    /**
     * A null token removes the key, so getToken then returns null, while the timestamp is still
     * overwritten. apply() persists asynchronously.
     */
    fun updateToken(token: String?) {
        prefs.edit()
            .putString(KEY_TOKEN, token)
            .putLong(KEY_TOKEN_DATE, System.currentTimeMillis())
            .apply()
    }

    fun getToken(): CachedToken? {
        // If the date key is absent, the date falls back to 0, the epoch.
        prefs.getString(KEY_TOKEN, null)?.let { token ->
            return CachedToken(token, Date(prefs.getLong(KEY_TOKEN_DATE, 0)))
        }
        return null
    }

}
