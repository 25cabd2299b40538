/*
 * Opens a URL passed in the launching intent in a Chrome custom tab, with a fallback object built
 * from the intent's news id. The lifecycle drives what happens next: the custom tab covering this
 * activity triggers onPause, which sets a flag, and the next onResume then sends the user to the
 * splash screen and finishes. The custom tabs service is bound in onStart and unbound in onStop,
 * and the connection callback is cleared in onDestroy.
 */
package com.lordato.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsIntent

import com.lordato.utils.Log
import com.lordato.utils.chromecustomtabs.CustomTabActivityHelper
import com.lordato.utils.chromecustomtabs.WebviewFallback
import com.lordato.view.base.BaseActivity
import com.lordato.view.register.SplashScreenActivity

class ChromeTabActivity : BaseActivity(), CustomTabActivityHelper.ConnectionCallback {

    /**
     * Set on the first pause and never reset, so every resume after that leaves for the splash
     * screen.
     */
    private var isCustomVisible = false
    private lateinit var customTabActivityHelper: CustomTabActivityHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customTabActivityHelper = CustomTabActivityHelper()
        val url: String? = intent?.extras?.getString("Intent_News_Data")
        customTabActivityHelper.setConnectionCallback(this)
        val newsId = intent?.extras?.getString("newsId")
        // The tab opens on top of this activity and pauses it; that pause is what arms the return
        // path in onResume.
        CustomTabActivityHelper.openCustomTab(
            this,
            CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build(), Uri.parse(url),
            WebviewFallback(newsId)
        )

    }

    override fun onResume() {
        super.onResume()

        // Coming back after the custom tab was shown: return to the splash screen.
        if (isCustomVisible) {
            startActivity(Intent(this, SplashScreenActivity::class.java))

            finish()
        }
    }

    override fun onPause() {
        super.onPause()

        // This activity is paused once the custom tab is on screen.
        isCustomVisible = true
    }

    override fun onDestroy() {
        super.onDestroy()

        customTabActivityHelper.setConnectionCallback(null)
    }

    override fun onCustomTabsConnected() {

    }

    override fun onCustomTabsDisconnected() {
        Log.e("TAG", "*** chrome custom closed ***")

    }

    companion object {
        /**
         * Builds the launch intent; these extra keys must match the ones onCreate reads.
         */
        fun openCustomTabActivity(context: Context, url: String, id:String): Intent {
            val intent = Intent(context, ChromeTabActivity::class.java)
            intent.putExtra("Intent_News_Data", url)
            intent.putExtra("newsId", id)
            return intent
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unbind in onStop, so the service connection exists only while the
        // activity is started.
        customTabActivityHelper.bindCustomTabsService(this)
    }

    override fun onStop() {
        super.onStop()
        customTabActivityHelper.unbindCustomTabsService(this)

    }

}
