package com.fenriro.sdk.core.effects

import android.webkit.URLUtil
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * An AR effect in a list where one is checked; an uncheckable one stays checked when tapped again.
 */
data class CheckableArEffect(
    val arEffect: ArEffect,
    val checked: Boolean,
    val uncheckable: Boolean,
    var isDownloading: Boolean = false
) {
    val name: String get() = arEffect.name
}

fun CheckableArEffect.downloaded(): Boolean = !URLUtil.isNetworkUrl(arEffect.uri)
