package com.fenriro.sdk.core.effects

import android.net.Uri
import android.webkit.URLUtil

/**
 * An effect as the effect lists show it: its name, type (1001 mask, 2001 visual, 2002 time,
 * 2004 equalizer), its file or resource, preview, timeline colour (a colour, or a colour
 * resource) and the provider that makes its drawable.
 */
data class Effect(
    val name: String = "",
    val typeId: Int = 0,
    val uri: Uri = Uri.EMPTY,
    val previewUri: Uri? = null,
    val effectProvider: EffectProvider<*>? = null,
    val color: Int? = null,
    val colorRes: Int? = null,
    val isDownloading: Boolean = false
) {
    val title: String get() = name
    val provider: EffectProvider<*>? get() = effectProvider
    val colorInt: Int? get() = color
    val effectUri: Uri get() = uri
}

/** An effect whose files are still on the server. */
fun Effect.shouldBeDownloaded(): Boolean = URLUtil.isNetworkUrl(uri.toString())

fun Effect.downloaded(): Boolean = !shouldBeDownloaded()
