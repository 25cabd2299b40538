/*
 * Holds one shared, in-memory map of CreationAdModel values keyed by string. The map is filled
 * from the cache file the first time the object is used, and get reads only from memory. The add
 * and remove methods change the map first and then persist it, while clearData empties both the
 * map and the file without writing anything.
 */
package com.lordato.handlers

import android.util.ArrayMap

import com.google.gson.reflect.TypeToken
import com.brabedex.cacheutlislibrary.CacheUtils
import com.lordato.model.CreationAdModel

/**
 * Keeps ad models by key in memory and rewrites the whole map to the "CREATION_AD_CACHE" file
 * after every add or remove.
 */
object AdQueueCreationManager {
    private var arrayMap = ArrayMap<String, CreationAdModel>()


    init {
        loadData()
    }

    fun loadData() {

        if (CacheUtils.hasCache("CREATION_AD_CACHE")) {
            val list: ArrayMap<String, CreationAdModel>? = CacheUtils.readObjectFile(
                "CREATION_AD_CACHE",
                object : TypeToken<ArrayMap<String, CreationAdModel>>() {}.type
            ) as ArrayMap<String, CreationAdModel>?


            if (!(list.isNullOrEmpty())) {
                // A non-empty file is merged into the current map, so entries that are in memory
                // but not in the file survive a repeated loadData.
                arrayMap.putAll(list)
            } else {
                // An empty or unreadable file, like a missing one, replaces the map and drops
                // whatever was held in memory.
                arrayMap = ArrayMap()
            }

        } else {
            arrayMap = ArrayMap()
        }
    }

    fun add(
        key: String,
        model: CreationAdModel
    ) {
        arrayMap[key] = model
        saveData()
    }

    fun get(key: String): CreationAdModel? {
        return arrayMap[key]
    }

    fun remove(key: String) {
        arrayMap.remove(key)
        saveData()
    }

    private fun saveData() {
        CacheUtils.writeObjectFile("CREATION_AD_CACHE", arrayMap)
    }

    fun clearData() {
        arrayMap.clear()
        CacheUtils.deleteFile("CREATION_AD_CACHE")
    }


}
