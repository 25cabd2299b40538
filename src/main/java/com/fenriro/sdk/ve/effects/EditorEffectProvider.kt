/*
 * Extends the core effect provider with a preview URI and integer resource references for color,
 * icon and name used to present an effect.
 */
package com.fenriro.sdk.ve.effects

import android.net.Uri

import com.fenriro.sdk.core.effects.EffectProvider

interface EditorEffectProvider<T> : EffectProvider<T> {
    val previewUri: Uri
    val colorRes: Int
    val iconRes: Int
    val nameRes: Int
}
