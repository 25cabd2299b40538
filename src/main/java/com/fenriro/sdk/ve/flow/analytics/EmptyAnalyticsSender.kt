package com.fenriro.sdk.ve.flow.analytics

import com.fenriro.sdk.core.AnalyticsSender

/**
 * [AnalyticsSender] used when the licence does not allow collecting analytics: drops every event.
 */
internal class EmptyAnalyticsSender : AnalyticsSender {
    override fun send(key: String, value: String) = Unit
}
