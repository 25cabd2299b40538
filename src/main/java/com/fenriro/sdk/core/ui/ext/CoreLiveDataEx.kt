package com.fenriro.sdk.core.ui.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.fenriro.sdk.core.ui.Event

/**
 * Observe subject and notify it only if do not handled
 * */
fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, onEventUnhandledContent: (T) -> Unit){
    observe(owner, Observer {
        // Skips null events and null content, so the callback only gets non-null data.
        it?.getContentIfNotHandled()?.let { data ->
            onEventUnhandledContent(data)
        }
    })
}

fun <T> LiveData<T>.nonNull() =
    NonNullMediatorLiveData<T>().also { mdl ->
        mdl.addSource(this) {
            // Null source values are ignored, so the mediator keeps the last non-null value.
            it?.apply {
                mdl.value = this
            }
        }
    }

/**
 * An observer that passes on only the content not yet handled, for `observe(owner, observeEvent { })`.
 */
fun <T> observeEvent(onEventUnhandledContent: (T) -> Unit): Observer<Event<T>> = Observer {
    it?.getContentIfNotHandled()?.let(onEventUnhandledContent)
}
