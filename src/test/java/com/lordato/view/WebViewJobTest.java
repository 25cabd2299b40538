/*
 * Two Robolectric tests drive WebViewActivity. The first builds its intent with
 * getWebActivityIntent and checks the header text and the URL the web view loaded. The second
 * fills the extras by hand with an HTML string where an address would go, and checks the HTML was
 * loaded as page data instead.
 */
package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.AppRunner;

/** Links open in the in-app web view, titled, and a piece of HTML (a ticket table) shows as a page. */
@RunWith(AppRunner.class)
public class WebViewJobTest {

    @Test
    public void opensTheLinkUnderItsTitle() {
        Intent intent = WebViewActivity.getWebActivityIntent("Earn cash point",
                "https://files.example/b/earn.html", RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the title and the web
        // view are filled before the asserts read them.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("Earn cash point", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://files.example/b/earn.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void showsHtmlThatIsNoAddressAsAPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("loadPageName", "Tickets");
        intent.putExtra("offerEventUrl", "<table><tr><td>Row 1</td></tr></table>");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        // The shadow keeps the arguments of the last loadDataWithBaseURL call, so the assert
        // proves the HTML reached the view as content rather than as a URL.
        assertEquals("<table><tr><td>Row 1</td></tr></table>",
                shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
