/*
 * Keeps a map from key to CreationModel both in memory and in the cache file
 * "CREATION_POST_CACHE". Each add and remove rewrites the whole map to the file, and clearData
 * empties both.
 */
package com.lordato.handlers

import android.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.brabedex.cacheutlislibrary.CacheUtils
import com.lordato.model.CreationModel

object PostQueueCreationManager {

    private var arrayMap = ArrayMap<String, CreationModel>()

    init {
        loadData()
    }

    /**
     * A non-empty cache is merged into the current map, overwriting equal keys. Otherwise the map
     * is replaced by an empty one, which drops any entries already held in memory.
     */
    fun loadData() {
        if (CacheUtils.hasCache("CREATION_POST_CACHE")) {
            val creationPost = CacheUtils.readObjectFile("CREATION_POST_CACHE", object : TypeToken<ArrayMap<String, CreationModel>>() {
            }.type) as ArrayMap<String, CreationModel>?
            if (creationPost != null && !creationPost.isEmpty()) {
                arrayMap.putAll(creationPost);
            } else {
                arrayMap = ArrayMap()
            }
        } else {
            arrayMap = ArrayMap()
        }
    }

    fun add(key: String, model: CreationModel) {
        arrayMap.put(key, model)
        saveData()
    }

    fun get(key: String): CreationModel? {
        return arrayMap.get(key)
    }

    fun remove(key: String) {
        arrayMap.remove(key)
        saveData()
    }

    //save data into cache
    private fun saveData() {
        CacheUtils.writeObjectFile("CREATION_POST_CACHE", arrayMap)
    }


    fun clearData() {
        arrayMap.clear()
        CacheUtils.deleteFile("CREATION_POST_CACHE")
    }


}
