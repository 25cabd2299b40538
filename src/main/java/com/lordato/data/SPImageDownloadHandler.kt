package com.lordato.data

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lordato.handlers.IconDownloadListener
import com.lordato.utils.GlideApp
import com.lordato.utils.gpslocations.ConnectionDetector

/**
 * Loads the app's remote images (profile pictures, widget and preview images, tab icons) with Glide.
 * An empty URL shows the placeholder; a size of 0 keeps the view's own size.
 */
object SPImageDownloadHandler {

    private var iconDownloadListener: IconDownloadListener? = null

    fun setIconDownloadListener(listener: IconDownloadListener?) {
        iconDownloadListener = listener
    }

    /**
     * A profile picture: always fetched fresh (no disk cache), cropped to the given size.
     */
    fun profileImageDownload(imageUrl: String?, placeholderImage: Int, imageView: ImageView, width: Int, height: Int) {
        load(imageUrl, placeholderImage, imageView, width, height, false)
    }

    /**
     * An image that may be shown from the cache: without a network connection only cached images are shown.
     */
    fun imageOfflineCheck(imageUrl: String?, placeholderImage: Int, imageView: ImageView, width: Int, height: Int) {
        load(imageUrl, placeholderImage, imageView, width, height, true)
    }

    /**
     * The same, with a progress bar that is hidden once the image is shown or has failed.
     */
    fun imageOfflineCheck(imageUrl: String?, placeholderImage: Int, imageView: ImageView, width: Int, height: Int, progressBar: View?) {
        load(imageUrl, placeholderImage, imageView, width, height, true, progressBar)
    }

    private fun load(imageUrl: String?, placeholderImage: Int, imageView: ImageView, width: Int, height: Int, cached: Boolean,
                     progressBar: View? = null) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                progressBar?.visibility = View.GONE
                if (placeholderImage != 0) imageView.setImageResource(placeholderImage)
                return
            }
            var request = GlideApp.with(imageView.context).load(imageUrl).centerCrop()
            if (placeholderImage != 0) request = request.placeholder(placeholderImage).error(placeholderImage)
            if (width > 0 && height > 0) request = request.override(width, height)
            request = if (cached) {
                request.onlyRetrieveFromCache(!ConnectionDetector.isNetworkAvailable(imageView.context))
            } else {
                request.diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            request.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    progressBar?.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?,
                                             isFirstResource: Boolean): Boolean {
                    progressBar?.visibility = View.GONE
                    return false
                }
            }).into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches a tab icon and hands it to the icon listener with the tab position it was asked for.
     */
    fun downloadImage(context: Context, imageUrl: String?, position: Int) {
        if (TextUtils.isEmpty(imageUrl)) return
        GlideApp.with(context).load(imageUrl).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                iconDownloadListener?.onIconDownloaded(resource, position)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
