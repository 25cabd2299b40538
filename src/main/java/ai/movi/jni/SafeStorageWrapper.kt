package ai.movi.jni

import ai.movi.Movi
import android.content.Context
import android.content.SharedPreferences

/**
 * A wrapper around SharedPreferences that is called from native code.
 */
object SafeStorageWrapper {
    private var preferenceName: String? = null

    /**
     * Created on first access using whatever preferenceName holds then, so init must run before
     * any other call; a later init does not change the file. Null if Movi has no instance, making
     * the !! calls throw.
     */
    private val preferences: SharedPreferences? by lazy {
        Movi.instance?.applicationContext?.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    }
    /**
     * One shared editor: storeKeyValue only stages changes, and they reach the file on the next
     * commit, delete or deleteAll.
     */
    private val editor: SharedPreferences.Editor? by lazy {
        preferences?.edit()
    }

    /**
     * Sets the name of the preferences file
     */
    @JvmStatic
    fun init(preferenceName: String) {
        SafeStorageWrapper.preferenceName = preferenceName
    }

    /**
     * Flushes data to disk
     */
    @JvmStatic
    fun commit(): Boolean {
        return editor!!.commit()
    }

    /**
     * Check if a cached value exists for a given string
     */
    @JvmStatic
    fun containsKey(key: String): Boolean {
        return preferences!!.contains(key)
    }

    /**
     * Delete a key's cached value
     */
    @JvmStatic
    fun delete(key: String): Boolean {
        // Also commits any values staged by storeKeyValue since the last commit.
        return editor!!.remove(key).commit()
    }

    /**
     * Delete all keys
     */
    @JvmStatic
    fun deleteAll() : Boolean {
        return editor!!.clear().commit()
    }

    /**
     * Fetches a key's Boolean
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return preferences!!.getBoolean(key, false)
    }

    /**
     * Fetches the number of keys
     */
    @JvmStatic
    fun getCount(): Long {
        // Counts entries of every type.
        return preferences!!.all.size.toLong()
    }

    /**
     * Fetches a key's float
     */
    @JvmStatic
    fun getFloat(key: String): Float {
        // -1337 means the key is absent; use containsKey to tell it apart from a stored value.
        return preferences!!.getFloat(key, -1337f)
    }

    /**
     * Fetches a key's int
     */
    @JvmStatic
    fun getInt(key: String): Int {
        return preferences!!.getInt(key, -1)
    }

    /**
     * Fetches a key's long
     */
    @JvmStatic
    fun getLong(key: String): Long {
        return preferences!!.getLong(key, -1337)
    }

    /**
     * Fetches a key's string
     */
    @JvmStatic
    fun getString(key: String): String? {
        return preferences!!.getString(key, "DefaultString")
    }

    /**
     * Stores a key / string pair
     */
    @JvmStatic
    fun storeKeyValue(key: String, value: String) {
        editor!!.putString(key, value)
    }

    /**
     * Stores a key / int pair
     */
    @JvmStatic
    fun storeKeyValue(key: String, value: Int) {
        editor!!.putInt(key, value)
    }

    /**
     * Stores a key / float pair
     */
    @JvmStatic
    fun storeKeyValue(key: String, value: Float) {
        editor!!.putFloat(key, value)
    }

    /**
     * Stores a key / boolean pair
     */
    @JvmStatic
    fun storeKeyValue(key: String, value: Boolean) {
        editor!!.putBoolean(key, value)
    }

    /**
     * Stores a key / long pair
     */
    @JvmStatic
    fun storeKeyValue(key: String, value: Long) {
        editor!!.putLong(key, value)
    }
}
