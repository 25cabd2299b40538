/*
 * Lazily created singleton that indexes the cached attribution list by SocialMediaTypeId.
 */
package com.lordato.handlers

import com.lordato.model.AttributionModel
import com.lordato.sharedpreference.LocalCacheDataHandler

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

class AttributionManager {
    var hashMap: HashMap<Int, AttributionModel> = HashMap()

    init {
        val list = LocalCacheDataHandler.getAttributionList() ?: ArrayList()
        // Items that share a SocialMediaTypeId collapse to one entry, and the later item in the
        // list wins.
        list.forEach { item ->
            hashMap[item.SocialMediaTypeId] = item
        }
    }


    companion object {
        private var mInstance: AttributionManager? = null

        @JvmStatic
        fun getInstance(): AttributionManager {
            // The cache is read only when the first instance is built, and later calls reuse that
            // instance.
            if (mInstance == null) {
                mInstance = AttributionManager()
            }
            return mInstance!!
        }
    }


}
