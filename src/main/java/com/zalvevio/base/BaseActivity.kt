/*
 * Common base for the app's activities. On create it injects dependencies and registers a
 * connectivity-change receiver, which onDestroy unregisters, so the two must stay paired.
 * Subclasses inflate layouts through the setContentView variants, which pick a theme from the
 * shared QChatUI instance before inflating. They can also show or hide one reusable,
 * non-cancelable progress dialog. An inner receiver switches XMPP presence when the screen turns
 * off or on.
 */
package com.zalvevio.base

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.zalvevio.chatui.NetworkChangeReceiver
import com.zalvevio.di.DaggerStrike
import com.zalvevio.sdk.QChatUI
import com.zalvevio.xmpp.MyXMPP
import com.lordato.view.R
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Assigned only by the setContentView variants that call initQChatUI, and being lateinit,
     * reading it before that throws.
     */
    lateinit var qChatUI: QChatUI

    @Inject
    lateinit var networkChangeReceiver: NetworkChangeReceiver

    private var progressDialog: ProgressDialog? = null

    /**
     * Creates the dialog on the first call and reuses it afterwards, updating only the message. It
     * is not shown while the activity is finishing, and any exception is swallowed.
     */
    open fun displayProgress(message: String?) {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this)
                progressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                progressDialog!!.setCancelable(false)
            }
            progressDialog!!.setMessage(message)
            if (!progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    open fun dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing && !isFinishing) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before registration, because networkChangeReceiver is only assigned
        // by inject.
        DaggerStrike.doActivityComponentInjection().inject(this)
        registerReceiver(networkChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    override fun onDestroy() {
        unregisterReceiver(networkChangeReceiver)
        progressDialog?.dismiss()
        super.onDestroy()
    }

    protected fun setFullScreenMode() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    private fun initQChatUI() {
        qChatUI = QChatUI.getInstance()
    }

    protected fun setContentView(layoutResID: Int, noActionBar: Boolean) {
        initQChatUI()
        if (noActionBar) {
            // For example, noActionBar true with the multi-gallery layout gets themeGallery, true
            // with any other layout gets themeNoTitleBar, and false gets the default theme.
            if (layoutResID == R.layout.activity_multi_gallery_ui_chat) {
                setTheme(qChatUI.themeGallery)
            } else {
                setTheme(qChatUI.themeNoTitleBar)
            }
        } else {
            setTheme(qChatUI.theme)
        }
        // The theme is set before inflating so the new views use it.
        super.setContentView(layoutResID)
    }

    protected fun setContentViewFullScreen(layoutResID: Int) {
        setFullScreenMode()
        super.setContentView(layoutResID)
    }

    override fun setContentView(layoutResID: Int) {
        initQChatUI()
        setTheme(qChatUI.theme)
        super.setContentView(layoutResID)
    }

    inner class LockScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any action other than ACTION_SCREEN_OFF takes the else branch.
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                // Screen locked: mark the user as unavailable
                MyXMPP.SendUnavailablePacket()
            } else {
                // Screen unlocked: mark the user as available and rebuild the activity
                MyXMPP.SendAvailbelPacket()
                recreate()
            }
        }
    }
}
