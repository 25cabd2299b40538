/*
 * ViewModel base that holds at most one attached view of type V.
 */
package com.zalvevio.base

import androidx.lifecycle.ViewModel

abstract class BaseViewModel<V : QChatView> : ViewModel() {
    private var mView: V? = null

    fun attachView(v: V) {
        mView = v
    }

    fun isViewAttached(): Boolean {
        return mView != null
    }

    /**
     * Throws if no view is attached, so check isViewAttached first.
     */
    protected fun getView(): V {
        return mView!!
    }

    override fun onCleared() {

    }
}
