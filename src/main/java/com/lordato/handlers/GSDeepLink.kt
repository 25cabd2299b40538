/*
 * Maps each deep-link screen to its lowercase screen-name string.
 */
package com.lordato.handlers

enum class GSDeepLink (val ScreenName:String){
    SVF_POST("svfpost"),
    SVF_DISCOVER("svfdiscover"),
    SVF_HASH_TAGS("svfhashtags"),
    SVF_SOUNDS("svfsounds")
}
