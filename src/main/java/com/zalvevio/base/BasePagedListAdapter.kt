/*
 * Paged list adapter base whose rows are AppViewHolder instances. It also offers an optional timer
 * that redraws every row on a fixed period until dispose is called.
 */
package com.zalvevio.base

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

abstract class BasePagedListAdapter<T : BaseModel>(diffCallback: DiffUtil.ItemCallback<T>) :
    PagedListAdapter<T, AppViewHolder>(diffCallback) {

    private var disposable: Disposable? = null

    /**
     * For example, a period of 5 with SECONDS redraws after 5 s and then every 5 s, on the main
     * thread.
     */
    protected fun refreshAdapter(period: Long, timeUnit: TimeUnit) {
        disposable = Observable.interval(period, timeUnit)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { notifyDataSetChanged() })
    }

    fun dispose() {
        disposable?.dispose()
    }
}
