package com.zalvevio.analytics;

import android.os.Bundle;

/**
 * EventBus event for a chat screen view (keys in ChatAnalyticsEvent); the app logs it with its
 * analytics.
 */
public class ChatAnalyticsModel {
    private final String key;
    private final String value;

    public ChatAnalyticsModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
