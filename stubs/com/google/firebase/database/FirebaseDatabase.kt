// Stand-in for firebase-database (not served): a database is read through its REST form, GET <url>/.json, on a
// background thread; the value is handed to the listeners once per read.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class FirebaseDatabase private constructor(private val url: String) {

    val reference: DatabaseReference
        get() = DatabaseReference(url.trimEnd('/'))

    companion object {
        private val instances = HashMap<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(url: String): FirebaseDatabase = synchronized(instances) {
            instances.getOrPut(url) { FirebaseDatabase(url) }
        }
    }
}

class DatabaseReference internal constructor(private val url: String) {

    /** Reads the value at this place and tells the listener (on the main thread). */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        // Each call reads the value once, so the listener gets one onDataChange or one onCancelled
        // and hears of no later change. Firebase instead keeps the listener attached and calls it
        // again on every change until it is removed.
        executor.execute {
            val result = runCatching {
                val connection = URL("$url/.json").openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IllegalStateException("HTTP ${connection.responseCode}")
                    }
                    connection.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    connection.disconnect()
                }
            }
            mainHandler.post {
                result.fold(
                    onSuccess = { listener.onDataChange(DataSnapshot(parse(it))) },
                    onFailure = { listener.onCancelled(DatabaseError(it.message ?: "Read failed")) }
                )
            }
        }
        return listener
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
        val mainHandler = Handler(Looper.getMainLooper())

        fun parse(json: String): Any? = when (val value = org.json.JSONTokener(json).nextValue()) {
            JSONObject.NULL -> null
            else -> convert(value)
        }

        /**
         * Whole numbers come out as Integer or Long, as org.json parsed them, whereas Firebase
         * gives Long.
         */
        fun convert(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { convert(value.get(it)) }.toMap(HashMap())
            is JSONArray -> (0 until value.length()).map { convert(value.get(it)) }
            JSONObject.NULL -> null
            else -> value
        }
    }
}

class DataSnapshot internal constructor(private val value: Any?) {
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <T> getValue(type: GenericTypeIndicator<T>): T? = value as? T
}

class DatabaseError internal constructor(val message: String)

abstract class GenericTypeIndicator<T>

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
