/*
 * Applies a text appearance style, choosing the API 23 one-argument call or the older
 * context-taking one.
 */
package com.fenriro.sdk.core.ui.ext

import android.os.Build
import android.widget.TextView
import androidx.annotation.StyleRes

@Suppress("DEPRECATION")
fun TextView.withTextAppearance(@StyleRes style: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(style)
    } else {
        setTextAppearance(context, style)
    }
}
