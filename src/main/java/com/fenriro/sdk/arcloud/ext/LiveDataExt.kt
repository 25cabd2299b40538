/*
 * Blocks the calling thread until the LiveData emits a value or the timeout passes, and returns
 * the first value it receives.
 */
package com.fenriro.sdk.arcloud.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

fun <T> LiveData<T?>.getOrAwaitValue(
    time: Long = 5,
    timeUnit: TimeUnit = TimeUnit.SECONDS
): T? {
    var data: T? = null
    val latch = CountDownLatch(1)

    val observer = object : Observer<T?> {
        override fun onChanged(value: T?) {
            data = value
            latch.countDown()
            // The observer removes itself so that only the first emitted value is kept.
            removeObserver(this)
        }
    }
    observeForever(observer)

    // On timeout the observer is still attached, so it is removed before the exception is thrown.
    if (!latch.await(time, timeUnit)) { // setValue() isn't called ever
        removeObserver(observer)
        throw TimeoutException("LiveData value was never set.")
    }
    @Suppress("UNCHECKED_CAST")
    return data as T
}
