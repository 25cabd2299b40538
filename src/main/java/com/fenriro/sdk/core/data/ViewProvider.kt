/*
 * Creates a view for a given context; ThumbAnimationViewProvider returns an indeterminate spinner.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import android.view.View

interface ViewProvider {
    fun provideView(context: Context): View
}
