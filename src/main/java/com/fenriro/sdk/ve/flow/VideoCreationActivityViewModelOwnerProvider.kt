package com.fenriro.sdk.ve.flow

import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Supplier of the [ViewModelOwner] for the VideoCreationActivity's Koin view models.
 * The activity is used both as the view model store owner and as the saved state registry owner.
 *
 * @param activity - current VideoCreationActivity
 *
 */
class VideoCreationActivityViewModelOwnerProvider(private val activity: ComponentActivity) :
    () -> ViewModelOwner {
    /**
     * A new owner is built on each call, with the same activity as both the view model store and
     * the saved state registry, so view models share that activity's lifetime.
     */
    override fun invoke(): ViewModelOwner = ViewModelOwner.from(activity, activity)
}
