/*
 * Sends each link tapped in a web view to another app through an ACTION_VIEW intent, so the web
 * view itself stays on the description. The venue, title and company strings are used only in the
 * log message.
 */
package com.lordato.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of an event's description in the browser, leaving the description page in place.
 */
public class WebViewCustomLinks extends WebViewClient {
    private final Activity activity;
    private final String venueName;
    private final String eventTitle;
    private final String companyName;

    public WebViewCustomLinks(Activity activity) {
        this(activity, null, null, null);
    }

    public WebViewCustomLinks(Activity activity, String venueName, String eventTitle, String companyName) {
        this.activity = activity;
        this.venueName = venueName;
        this.eventTitle = eventTitle;
        this.companyName = companyName;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Log.d("WebViewCustomLinks", "link of " + eventTitle + " (" + venueName + ", " + companyName + "): " + url);
        try {
            // When no app handles the link, the exception is caught and logged, so the tap does
            // nothing visible.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d("WebViewCustomLinks", "no app to open link: " + url);
        }
        // True cancels the web view's own load for every link, including one that no app could
        // open.
        return true;
    }
}
