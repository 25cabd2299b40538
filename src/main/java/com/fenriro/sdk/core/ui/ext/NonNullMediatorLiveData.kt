package com.fenriro.sdk.core.ui.ext

import androidx.lifecycle.MediatorLiveData

/**
 * A mediator that only ever holds non-null values (see [nonNull]).
 */
class NonNullMediatorLiveData<T> : MediatorLiveData<T>()
