package com.fenriro.sdk.core.domain

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * Interface to load images using the required library.
 * Execution of every method must run on UI thread.
 * Listed methods could load image using Glide, Coil, etc.
 */
interface ImageLoader {
    /**
     * Loads image on UI thread using Uri
     * At the same time prepares image for cropping in circle
     * @param view - ImageView where the image should be loaded
     * @param uri - uri to load image by URL or Drawable resource
     * @param placeholderRes - drawable resource to use by default before image will be loaded
     * @param errorPlaceholderRes - drawable resource to use in case any error occurs during loading
     * @param isCircle - crop image in the shape of a circle
     * @param skipCache - flag to show whether cache should be skipped for this image or not
     */
    fun loadImage(
        view: ImageView,
        uri: Uri,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorPlaceholderRes: Int? = null,
        isCircle: Boolean = false,
        cornerRadiusPx: Int = 0,
        skipCache: Boolean = false
    )

    /**
     * Loads thumbnail on UI thread using Uri.
     * At the same time prepares image for cropping in circle
     * @param view - ImageView where the image should be loaded
     * @param uri - uri to load image by URL or Drawable resource
     * @param placeholderRes - drawable resource to use by default before image will be loaded
     * @param errorPlaceholderRes - drawable resource to use in case any error occurs during loading
     * @param isCircle - crop image in the shape of a circle
     * @param onResourceReady - callback to get ready resource
     */
    fun loadThumbnail(
        view: ImageView,
        uri: Uri,
        @DrawableRes placeholderRes: Int? = null,
        @DrawableRes errorPlaceholderRes: Int? = null,
        isCircle: Boolean = false,
        onResourceReady: (Drawable) -> Unit = {},
        onFailed: () -> Unit = {},
    )

    /**
     * @param uri - uri to load image by URL or Drawable resource
     * @param skipCache - flag to show whether cache should be skipped for this image or not
     * @return Bitmap of an image
     */
    fun getImageBitmap(
        uri: Uri,
        skipCache: Boolean = false
    ): Bitmap

    /**
     * Loads GIF on UI thread using Uri
     * At the same time prepares image for cropping in circle
     * @param view - ImageView where the image should be loaded
     * @param uri - uri to load image
     * @param onResourceReady - callback to get ready resource
     */
    fun loadGif(
        view: ImageView,
        uri: Uri,
        onResourceReady: (Drawable) -> Unit
    )

    /***
     * @param view - ImageView where the image should be loaded
     * @param uri - uri to load image by URL or Drawable resource
     */
    fun loadSticker(
        view: ImageView,
        uri: Uri,
        isHiRes: Boolean,
        width: Int,
        height: Int,
    )
}
