package com.fenriro.sdk.core.analytics

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * App analytics util class. With no initialization provides functions [add] and [report] which connect all
 * [Reporter]s with all [AppAnalyticsEvent]s. Works via [add] and [report] by calling function of [ROOT_REPORTER],
 * which allows subscribing all [Reporter]s on all events
 */
object AppAnalytics {

    /**
     * Represents one analytic reporting tool which can report any [AppAnalyticsEvent].
     */
    interface Reporter {
        fun report(event: AppAnalyticsEvent)
    }

    /**
     * Singleton object which forwards every [AppAnalyticsEvent] to all [Reporter]s added via [add].
     * It cannot be added into itself
     */
    @JvmStatic
    private val ROOT_REPORTER = object : Reporter {
        override fun report(event: AppAnalyticsEvent) {
            reporters.forEach {
                it.report(event)
            }
        }
    }

    /**
     * Each add replaces the whole array, so the loop in ROOT_REPORTER iterates a stable snapshot
     * without the mutex. The volatile field makes a new array visible to the IO threads.
     */
    @Volatile
    private var reporters: Array<Reporter> = arrayOf()
    private val reportersMutex = Mutex()
    private val scope = CoroutineScope(
        CoroutineDispatcherProvider.IO + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }
    )

    /**
     * Performs reporting to all [reporters] subscribed into here
     */
    fun report(event: AppAnalyticsEvent) {
        with(scope) {
            // Every event gets its own coroutine, so reporters may receive events in a different
            // order than they were reported. A reporter added later misses events that were
            // already dispatched.
            launch {
                ROOT_REPORTER.report(event)
            }
        }
    }

    /**
     * Performs adding of the [reporter] to [reporters]. It is safe to call from any thread
     *
     * @exception IllegalArgumentException if [reporter] is [ROOT_REPORTER] itself
     */
    suspend fun add(reporter: Reporter) {
        // Holding the mutex around the read-modify-write stops two concurrent adds from losing one
        // of the reporters.
        reportersMutex.withLock {
            require(reporter != ROOT_REPORTER) { "Cannot add reporter into itself." }
            reporters += reporter
        }
    }
}
