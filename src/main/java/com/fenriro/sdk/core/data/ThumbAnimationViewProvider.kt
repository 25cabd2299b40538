package com.fenriro.sdk.core.data

import android.content.Context
import android.view.View
import android.widget.ProgressBar

/** The view shown on a video thumb while it is being prepared: a small spinner. */
class ThumbAnimationViewProvider : ViewProvider {
    override fun provideView(context: Context): View = ProgressBar(context).apply { isIndeterminate = true }
}
