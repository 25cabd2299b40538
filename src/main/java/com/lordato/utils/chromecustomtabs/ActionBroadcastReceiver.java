package com.lordato.utils.chromecustomtabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordato.utils.Log;

/**
 * Receives the action buttons of a custom tab (the source id travels as the extra below).
 */
public class ActionBroadcastReceiver extends BroadcastReceiver {
    public static final String KEY_ACTION_SOURCE = "org.chromium.customtabsdemos.ACTION_SOURCE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        int source = intent.getIntExtra(KEY_ACTION_SOURCE, -1);
        Log.d("ActionBroadcastReceiver", "custom tab action " + source + ": " + url);
    }
}
