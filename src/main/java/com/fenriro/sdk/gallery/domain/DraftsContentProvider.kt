/*
 * Supplies the drafts screen as a content feature hosted by a FragmentActivity. The host first
 * calls requestContent, which only wraps the caller's extras in a new Intent and returns it as a
 * RequestUi result. The host later passes an Intent back to handleResult, which shows
 * DraftsFragment in the activity's video creation container. The activity is reached only through
 * the weak reference given to each call, and init keeps nothing.
 */
package com.fenriro.sdk.gallery.domain

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.ui.drafts.DraftsFragment
import java.lang.ref.WeakReference

class DraftsContentProvider : ContentFeatureProvider<Draft, FragmentActivity> {

    /**
     * There is no setup, because each call to handleResult receives the host reference it needs.
     */
    override fun init(hostComponent: WeakReference<FragmentActivity>) = Unit

    override fun requestContent(
        context: Context,
        extras: Bundle
    ): ContentFeatureProvider.Result<Draft> {
        val data = Intent().apply {
            putExtras(extras)
        }
        return ContentFeatureProvider.Result.RequestUi(data)
    }

    override fun handleResult(
        hostComponent: WeakReference<FragmentActivity>,
        intent: Intent,
        block: (Draft) -> Unit,
    ) {
        // If the activity has already been collected, get() returns null and the call does
        // nothing.
        hostComponent.get()?.supportFragmentManager?.let { fragmentManager ->
            val fragmentTag = "DraftsFragment"
            val currentFragment = fragmentManager.findFragmentByTag(fragmentTag)
            // A fragment with this tag is added only when none exists, so handling the result
            // twice does not stack a second drafts screen.
            if (currentFragment == null) {
                // The animations slide in from the right on entry and from the left when popped,
                // with no exit animation. Adding to the back stack lets Back return to the
                // previous screen.
                fragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.anim_slide_in_right,
                        0,
                        R.anim.anim_slide_in_left,
                        0
                    )
                    .replace(
                        R.id.videoCreationFragmentContainer,
                        DraftsFragment.newInstance(),
                        fragmentTag
                    )
                    .addToBackStack(fragmentTag)
                    .commit()
            }
        }
    }
}
