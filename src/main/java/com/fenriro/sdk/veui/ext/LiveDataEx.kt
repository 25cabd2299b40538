/*
 * LiveData observation helpers, including a one-shot observer that needs no lifecycle owner.
 */
package com.fenriro.sdk.veui.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal fun <T : Any> LiveData<T>.reObserve(owner: LifecycleOwner, observer: Observer<T>) {
    // Removes every observer tied to this owner, not only earlier copies of this one.
    removeObservers(owner)
    observe(owner, observer)
}

internal fun <T> LiveData<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit) = observe(owner, Observer(observer))

// Delivers only the first value, then detaches itself
internal fun <T> LiveData<T>.observeOnce(observer: (T) -> Unit = {}) {
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            // Detaching first keeps values set inside the callback from arriving here.
            this@observeOnce.removeObserver(this)
            observer(value)
        }
    })
}
