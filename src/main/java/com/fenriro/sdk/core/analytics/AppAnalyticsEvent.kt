package com.fenriro.sdk.core.analytics

/**
 * An event the SDK reports through [AppAnalytics].
 */
interface AppAnalyticsEvent
