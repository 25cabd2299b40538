/*
 * Shows one page in a WebView under a header title. getWebActivityIntent packs the title and the
 * page into the two extras. onCreate takes the page from the extra, or failing that from
 * settingsLink, and picks how to load it by its form. The WebViewClient toggles the progress bar
 * around each load, and onBackPressed walks the WebView's history before leaving the screen.
 */
package com.lordato.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordato.animation.MaterialProgressBar;
import com.lordato.model.AppSettingModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;

/**
 * In-app browser: the title from "loadPageName" in the header, and the page from "offerEventUrl",
 * which is either an address or a piece of HTML; without it, the page that the cached settings'
 * Links give for that page name (the settings menu's FAQ, About us, Terms of use, Privacy policy).
 * Links open inside the same view.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Either argument may be null: a null url makes onCreate fall back to the settings link, and a
     * null title leaves the header empty.
     */
    public static Intent getWebActivityIntent(String title, String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("loadPageName", title);
        intent.putExtra("offerEventUrl", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView title = findViewById(R.id.textview);
        ImageButton back = findViewById(R.id.left_button_header);
        final MaterialProgressBar progressBar = findViewById(R.id.material_progress_bar);
        WebView webView = findViewById(R.id.webview);
        title.setText(getIntent().getStringExtra("loadPageName"));
        back.setOnClickListener(v -> onBackPressed());
        // JavaScript is on for every page shown here, web addresses and inline HTML alike.
        webView.getSettings().setJavaScriptEnabled(true);
        // The bar shows at each page start and hides at each finish, including pages reached by
        // following links inside the view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        String page = getIntent().getStringExtra("offerEventUrl");
        // An empty or missing page extra falls back to the page name; e.g. a title equal to the
        // about_us string with no url gives the cached Aboutus link.
        if (TextUtils.isEmpty(page)) page = settingsLink(getIntent().getStringExtra("loadPageName"));
        // With nothing to load, no onPageFinished will ever come, so the bar is hidden here
        // directly.
        if (TextUtils.isEmpty(page)) {
            progressBar.setVisibility(View.GONE);
        } else if (page.matches("(?i)^(https?|file)://.*")) {
            webView.loadUrl(page);
        } else if (page.matches("(?i)^www\\..*")) {
            webView.loadUrl("http://" + page);
        } else {
            // The text is rendered as UTF-8 HTML markup with no base address given.
            webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        }
    }

    /**
     * Returns null when no settings are cached, when they carry no Links, or when pageName matches
     * none of the four menu strings; the danish boolean resource picks the Da or En link set.
     */
    private String settingsLink(String pageName) {
        AppSettingModel.Apps settings = LocalCacheDataHandler.getAppSettings(this);
        AppSettingModel.Links links = settings == null ? null : settings.getLinks();
        if (links == null) return null;
        AppSettingModel.PolicyUrlModel urls = getResources().getBoolean(R.bool.danish) ? links.getDa() : links.getEn();
        if (getString(R.string.faq).equals(pageName)) return urls.getFAQ();
        if (getString(R.string.about_us).equals(pageName)) return urls.getAboutus();
        if (getString(R.string.term_of_use).equals(pageName)) return urls.getTermsofuse();
        if (getString(R.string.privacy_policy_title).equals(pageName)) return urls.getPrivacy();
        return null;
    }

    @Override
    public void onBackPressed() {
        WebView webView = findViewById(R.id.webview);
        // Back first steps through pages visited inside the view; only with no history left does
        // the activity close, with the in_from_left/out_to_right animation.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
