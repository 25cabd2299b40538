package com.fenriro.sdk.core.domain

/**
 * The texts (string resources) and the icon (a theme attribute) of a confirmation dialog.
 */
interface AlertType {
    val messageResId: Int
    val descriptionResId: Int
    val iconResId: Int
    val positiveTextResId: Int
    val negativeTextResId: Int
}
