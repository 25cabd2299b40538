/*
 * Shows one web page in a WebView with JavaScript enabled. The page address comes from the
 * MP_AD_DETAIL_URL intent extra. Links tapped on the page load in the same view.
 */
package com.lordato.view.marketplace

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.lordato.view.R
import com.lordato.view.marketplace.helper.Constants

class DetailWebviewActivity : AppCompatActivity() {

    private var url = ""
    private lateinit var webView: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_web_view)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        // Keep link navigation inside this WebView
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                view?.loadUrl(url)
                // Returning true marks the navigation as handled here, because loadUrl above has
                // already started it.
                return true
            }
        }

        if (intent.hasExtra(Constants.MP_AD_DETAIL_URL)) {
            url = intent.getStringExtra(Constants.MP_AD_DETAIL_URL)!!
        }
        // If the extra is absent, url keeps its empty initial value, and that value is what gets
        // loaded.
        webView.loadUrl(url)
    }
}
