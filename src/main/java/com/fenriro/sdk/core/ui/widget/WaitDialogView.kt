/*
 * A full-screen wait overlay that inflates its own layout and shows a note text over an optional
 * background picture with a BlurView. The picture is either set directly as a bitmap or loaded
 * from a uri through an ImageLoader, which must first be supplied with setImageLoader. Both paths
 * then make the blur view and the image view visible. Setting the visibility to GONE clears the
 * picture again.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.widget.blur.BlurView

class WaitDialogView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    private var imageLoader: ImageLoader? = null

    init {
        context.layoutInflater.inflate(R.layout.layout_wait_dialog, this)
        // Being clickable and focusable lets the overlay take touches and focus, so they are not
        // handled by views beneath it.
        isClickable = true
        isFocusable = true
    }

    fun setImageLoader(loader: ImageLoader) {
        imageLoader = loader
    }

    fun setText(@StringRes resId: Int) {
        findViewById<TextView>(R.id.waitDialogNoteView).setText(resId)
    }

    fun showBlurPicture(picture: Bitmap) {
        findViewById<AppCompatImageView>(R.id.waitDialogImageView).setImageBitmap(picture)
        showBlurView()
    }

    fun loadBlurPicture(uri: Uri) {
        // With no loader set, the load is silently skipped, yet the blur view and the image view
        // are still made visible.
        imageLoader
            ?.loadImage(
                view = findViewById<AppCompatImageView>(R.id.waitDialogImageView),
                uri = uri
            )
        showBlurView()
    }

    override fun setVisibility(visibility: Int) {
        // Only GONE drops the bitmap; INVISIBLE keeps the current picture.
        if (visibility == View.GONE) {
            findViewById<AppCompatImageView>(R.id.waitDialogImageView)
                .setImageBitmap(null)
        }
        super.setVisibility(visibility)
    }

    private fun showBlurView() {
        findViewById<BlurView>(R.id.waitDialogBlurView).isVisible = true
        findViewById<AppCompatImageView>(R.id.waitDialogImageView).isVisible = true
    }
}
