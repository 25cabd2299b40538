/*
 * Supplies the token that EditorLicenseManager is initialized with, picking either the fixed local
 * token or a value read from a Firebase Realtime Database. Without a URL, the local token is
 * applied once. With a URL, a cached preference token is applied first if it passes isSameDay
 * against the current date. After that, each data change at the database root replaces the token
 * and is written back to preferences. Every change goes through setTokenValue, which stores the
 * value and launches license initialization.
 */
package com.fenriro.sdk.token.storage.provider

import android.util.Log
import com.fenriro.sdk.token.storage.data.TokenPreference
import com.fenriro.sdk.core.ext.isSameDay
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Firebase realtime database token provider
 * that keeps the logic for the firebase related
 */
internal class FirebaseTokenProvider(
    private val targetUrl: String?,
    private val localToken: String,
    private val tokenPreference: TokenPreference,
    private val targetSnapshot: String?
) : TokenProvider {

    companion object {
        private const val EMPTY_TOKEN = ""
        private const val TAG = "FirebaseTokenProvider"
        private const val TOKEN_SNAPSHOT = "fenriroToken"
    }

    /**
     * Main.immediate runs the license initialization at once when setTokenValue is already called
     * on the main thread, instead of posting it.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)
    private var tokenValue: String = EMPTY_TOKEN

    init {
        // If null or empty - uses the local
        if (targetUrl.isNullOrEmpty()) {
            setTokenValue(localToken)
        } else {
            // Obtain the latest token from preferences and update this
            tokenPreference.getToken()?.let {
                if (it.token.isNotEmpty() && it.date.isSameDay(Date())) setTokenValue(it.token)
            }
            // Add the listener for the remote database
            val database = Firebase.database(targetUrl)
            val listener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // The root is read as a flat string-to-string map; a null snapshot gives a
                    // null map.
                    val map = snapshot.getValue<HashMap<String, String>>(
                        object : GenericTypeIndicator<HashMap<String, String>>() {},
                    )
                    // uses target if its provided
                    val key = targetSnapshot ?: TOKEN_SNAPSHOT
                    // A missing map or key gives null, which takes the warning branch and leaves
                    // the current token and the stored preference unchanged.
                    val token = map?.get(key)
                    if (token.isNullOrEmpty()) Log.w(TAG, "Remote Fenriro token is empty. Please set Fenriro token.")
                    else tokenValue.also {
                        setTokenValue(token)
                        tokenPreference.updateToken(token)
                    }
                }

                override fun onCancelled(error: DatabaseError) {
                    Log.w(TAG, error.message)
                }
            }
            // The listener is not removed in this class, so later remote edits keep replacing the
            // token.
            database.reference.addValueEventListener(listener)
        }
    }

    private fun setTokenValue(value: String) {
        tokenValue = value
        scope.launch { EditorLicenseManager.initialize(value) }
    }

    override val token: String
        get() = tokenValue
}
