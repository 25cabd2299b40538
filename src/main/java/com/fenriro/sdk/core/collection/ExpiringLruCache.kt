package com.fenriro.sdk.core.collection

import android.os.SystemClock
import android.util.LruCache

/**
 * Implementation of [LruCache] with expiration time feature.
 * Items expire automatically based on provided expiration time.
 * Thread safe implementation
 *
 * @property maxSize [LruCache] limit
 * @property expirationTimeMs expiration time of cached item
 */
class ExpiringLruCache<K, V>(
    private val maxSize: Int,
    private val expirationTimeMs: Long
) {

    private val expirationTimeMap = HashMap<K, Long>(maxSize)

    private val lruCache: LruCache<K, V> = object : LruCache<K, V>(maxSize) {
        // This runs on eviction, removal and replacement. On replacement, set writes the new
        // expiry right after put, so the two maps stay in sync.
        override fun entryRemoved(evicted: Boolean, key: K, oldValue: V?, newValue: V?) {
            removeExpirationTime(key)
        }
    }

    @Synchronized
    operator fun get(key: K): V? {
        val value = lruCache.get(key)
        return value?.apply {
            // A key with no recorded expiry reads as 0 and so counts as expired. Example: set at
            // 1000 ms with 5000 ms expiry gives 6000, and a get at 6000 returns null.
            if (getCurrentTimeMs() >= getExpirationTimeFor(key)) {
                remove(key)
                // This returns from get, not from apply.
                return null
            }
        }
    }

    /**
     *  @return previous value, or null if there was no mapping for key
     * */
    @Synchronized
    operator fun set(key: K, value: V): V? {
        val result = lruCache.put(key, value)
        expirationTimeMap[key] = getCurrentTimeMs() + expirationTimeMs
        return result
    }

    /**
     *  @return old value if any
     * */
    private fun remove(key: K): V? {
        return lruCache.remove(key)
    }

    private fun getExpirationTimeFor(key: K): Long {
        return expirationTimeMap[key] ?: 0
    }

    private fun removeExpirationTime(key: K) {
        expirationTimeMap.remove(key)
    }

    private fun getCurrentTimeMs(): Long {
        return SystemClock.elapsedRealtime()
    }
}
