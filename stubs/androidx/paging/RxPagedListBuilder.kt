// Stand-in for androidx.paging:paging-rxjava2 (not served at 2.1.x): builds PagedLists from a DataSource.Factory on the arch IO executor and emits a new one each time the data source is invalidated.
package androidx.paging

import androidx.arch.core.executor.ArchTaskExecutor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class RxPagedListBuilder<Key : Any, Value : Any>(
    private val dataSourceFactory: DataSource.Factory<Key, Value>,
    private val pageSize: Int
) {

    fun buildFlowable(backpressureStrategy: BackpressureStrategy): Flowable<PagedList<Value>> =
        Flowable.create<PagedList<Value>>({ emitter ->
            var current: DataSource<Key, Value>? = null
            lateinit var load: () -> Unit
            val onInvalidated = object : DataSource.InvalidatedCallback {
                override fun onInvalidated() {
                    ArchTaskExecutor.getIOThreadExecutor().execute { if (!emitter.isCancelled) load() }
                }
            }
            // Each new list starts from the first page, while the library starts it at the
            // previous list's last key and rebuilds it while it comes back detached.
            load = {
                current?.removeInvalidatedCallback(onInvalidated)
                val dataSource = dataSourceFactory.create()
                dataSource.addInvalidatedCallback(onInvalidated)
                current = dataSource
                emitter.onNext(
                    PagedList.Builder(dataSource, pageSize)
                        .setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor())
                        .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
                        .build()
                )
            }
            emitter.setCancellable { current?.removeInvalidatedCallback(onInvalidated) }
            ArchTaskExecutor.getIOThreadExecutor().execute { load() }
        }, backpressureStrategy)
}
