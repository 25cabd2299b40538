package com.lordato.utils.chromecustomtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lordato.view.WebViewActivity;

/**
 * Shows a page in the app's own web view screen when no browser offers custom tabs.
 */
public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback {
    private final String id;

    public WebviewFallback(String id) {
        this.id = id;
    }

    @Override
    public void openUri(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("loadPageName", id);
        intent.putExtra("offerEventUrl", uri.toString());
        activity.startActivity(intent);
    }
}
