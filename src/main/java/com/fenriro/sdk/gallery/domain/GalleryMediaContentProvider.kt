/*
 * Supplies the gallery picker, which returns a list of URIs, as a content feature hosted by a
 * Fragment. requestContent only wraps the caller's extras in an Intent and returns them as a
 * RequestUi result. handleResult reads the request parameters from the Intent's extras through
 * ProvideMediaContentContract. It then opens GalleryPagerFragment in the activity's video creation
 * container, with the camera and gallery enabled according to the requested types.
 */
package com.fenriro.sdk.gallery.domain

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.ext.replaceFragment
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.ui.GalleryPagerArgs
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import java.lang.ref.WeakReference

class GalleryMediaContentProvider : ContentFeatureProvider<List<Uri>, Fragment> {
    override fun init(hostComponent: WeakReference<Fragment>) = Unit

    override fun requestContent(
        context: Context,
        extras: Bundle
    ): ContentFeatureProvider.Result<List<Uri>> {
        val data = Intent().apply {
            putExtras(extras)
        }
        return ContentFeatureProvider.Result.RequestUi(data)
    }

    override fun handleResult(
        hostComponent: WeakReference<Fragment>,
        intent: Intent,
        block: (List<Uri>) -> Unit,
    ) {
        // If the Intent has no extras, the method returns without showing anything.
        val params = intent.extras?.let { extras ->
            ProvideMediaContentContract.obtainParams(extras)
        } ?: return
        // A single requested type is passed as is. Zero or several types give null, which leaves
        // the media type unrestricted.
        val mediaType = if (params.types.size == 1) {
            params.types.first()
        } else null
        val mode = params.mode
        // The camera is disabled only when exactly Image is requested, and the gallery only when
        // exactly Video is. With [Image, Video], both stay enabled.
        val canUseCamera = mediaType != MediaType.Image
        val canUseGallery = mediaType != MediaType.Video
        val pagerArgs = GalleryPagerArgs(mediaType, canUseCamera, params.maxCount, canUseGallery, params.maxCount, params.minCount, mode)
        // If the fragment has been collected, nothing happens. requireActivity throws if the
        // fragment is not attached to an activity.
        hostComponent.get()?.requireActivity()?.supportFragmentManager?.replaceFragment(
            fragment = GalleryPagerFragment.newInstance(pagerArgs),
            tag = "GalleryContainer",
            containerId = R.id.videoCreationFragmentContainer,
            addToBackStack = true,
        )
    }
}
