package com.fenriro.sdk.core.ui

import androidx.lifecycle.MutableLiveData

/**
 * Posts an event without content (a signal).
 */
fun MutableLiveData<Event<Unit>>.postEmptyEvent() {
    postValue(Event(Unit))
}
