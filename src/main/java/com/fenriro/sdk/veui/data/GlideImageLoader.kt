/*
 * Loads images, thumbnails, GIFs and stickers into image views through Glide, and can also fetch a
 * bitmap synchronously. Every load into a view goes through requestManager, which picks the
 * fragment first, then the view, then the context, so Glide ties the request to that owner's
 * lifecycle. getImageBitmap instead uses appContext. Options are built up step by step from the
 * arguments and then applied to the request before it targets the view. The listener callbacks
 * pass results on and return false, so Glide still sets the drawable or error placeholder on the
 * view itself.
 */
package com.fenriro.sdk.veui.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fenriro.sdk.core.domain.ImageLoader

/**
 * [ImageLoader] over Glide, bound to the life of a fragment, a view or a context (the first given).
 */
class GlideImageLoader(
    private val context: Context? = null,
    private val fragment: Fragment? = null,
    private val view: View? = null
) : ImageLoader {

    /**
     * This is a getter, so Glide.with runs again on each access and no manager is kept. If none of
     * the three constructor arguments was passed, requireNotNull throws with its message.
     */
    private val requestManager: RequestManager
        get() = when {
            fragment != null -> Glide.with(fragment)
            view != null -> Glide.with(view)
            else -> Glide.with(requireNotNull(context) { "GlideImageLoader needs a context, fragment or view" })
        }

    /**
     * The order here is context, then fragment, then view, which differs from requestManager.
     * requireContext throws if the fragment is not attached, and requireNotNull throws if all
     * three are null.
     */
    private val appContext: Context
        get() = context ?: fragment?.requireContext() ?: requireNotNull(view).context

    override fun loadImage(
        view: ImageView,
        uri: Uri,
        placeholderRes: Int?,
        errorPlaceholderRes: Int?,
        isCircle: Boolean,
        cornerRadiusPx: Int,
        skipCache: Boolean
    ) {
        // The result of each builder call is assigned back to options, so every optional step adds
        // to what the earlier ones set.
        var options = RequestOptions()
        placeholderRes?.let { options = options.placeholder(it) }
        errorPlaceholderRes?.let { options = options.error(it) }
        if (isCircle) options = options.circleCrop()
        // Only a positive radius rounds the corners; 0 or a negative value leaves them as they
        // are.
        if (cornerRadiusPx > 0) options = options.transform(RoundedCorners(cornerRadiusPx))
        // Turns off both the memory cache and the disk cache, so a uri whose content has changed
        // is read again.
        if (skipCache) options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        requestManager.load(uri).apply(options).into(view)
    }

    override fun loadThumbnail(
        view: ImageView,
        uri: Uri,
        placeholderRes: Int?,
        errorPlaceholderRes: Int?,
        isCircle: Boolean,
        onResourceReady: (Drawable) -> Unit,
        onFailed: () -> Unit
    ) {
        var options = RequestOptions()
        placeholderRes?.let { options = options.placeholder(it) }
        errorPlaceholderRes?.let { options = options.error(it) }
        if (isCircle) options = options.circleCrop()
        // Unlike loadImage, thumbnails take no corner radius or cache options.
        requestManager.load(uri).apply(options)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    onFailed()
                    // Returning false lets Glide go on and show the error placeholder on the view,
                    // so the callback only observes the failure.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    onResourceReady(resource)
                    // Returning false means Glide still sets the drawable on the view after the
                    // caller's callback has run.
                    return false
                }
            })
            .into(view)
    }

    /**
     * Blocks until Glide delivers the bitmap and throws if loading fails. It must not run on the
     * main thread, where Glide's get refuses to wait.
     */
    override fun getImageBitmap(uri: Uri, skipCache: Boolean): Bitmap {
        var request = Glide.with(appContext).asBitmap().load(uri)
        if (skipCache) request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        return request.submit().get()
    }

    override fun loadGif(view: ImageView, uri: Uri, onResourceReady: (Drawable) -> Unit) {
        requestManager.asGif().load(uri)
            .listener(object : RequestListener<GifDrawable> {
                // A failure here is not reported to the caller; returning false leaves the error
                // handling on the view to Glide.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean) = false

                override fun onResourceReady(resource: GifDrawable, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    onResourceReady(resource)
                    return false
                }
            })
            .into(view)
    }

    /**
     * override fixes the decoded size to width by height. Hi-res stickers skip the disk cache,
     * while the others use Glide's automatic strategy.
     */
    override fun loadSticker(view: ImageView, uri: Uri, isHiRes: Boolean, width: Int, height: Int) {
        requestManager.asGif().load(uri).override(width, height)
            .diskCacheStrategy(if (isHiRes) DiskCacheStrategy.NONE else DiskCacheStrategy.AUTOMATIC)
            .into(view)
    }
}
