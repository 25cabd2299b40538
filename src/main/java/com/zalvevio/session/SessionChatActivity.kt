/*
 * Runs the session screen: on creation it shows the layout, fetches the network controller and
 * starts loading recent sessions through the shared SessionsRepository. It also registers itself
 * as that repository's navigation listener, so later repository callbacks drive what happens next:
 * showing or dismissing progress, opening MessengerActivity, or asking about a backup restore once
 * chat history arrives. The recent-session request is sent either at once or from the permission
 * result callback, depending on the API level and on whether storage read permission is already
 * held.
 */
package com.zalvevio.session

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.zalvevio.base.BaseActivity
import com.zalvevio.messenger.MessengerActivity
import com.zalvevio.network.ChatNetworkController
import com.zalvevio.sdk.translation.QChatSDKTranslations
import com.zalvevio.session.viewmodel.SessionsRepository
import com.zalvevio.session.viewmodel.contracts.OnSessionNavigationListener
import com.zalvevio.utils.apputilities.ChatApplicationConstants
import com.lordato.view.R
import org.json.JSONArray

class SessionChatActivity : BaseActivity(), OnSessionNavigationListener {

    /**
     * The shared singleton; it is nullable, so every use goes through ?. and is skipped when it is
     * null.
     */
    private var sessionsRepository: SessionsRepository? = SessionsRepository.instance
    private lateinit var chatNetworkController: ChatNetworkController


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session)
        chatNetworkController = ChatNetworkController.getInstance()
        checkPermissions()
        sessionsRepository?.setOnSessionNavigationListener(this)
    }

    /**
     * The messenger is started before this activity closes. With true, finishAffinity() also
     * closes the activities below this one in the task that share its affinity. With false, only
     * this activity finishes.
     */
    override fun navigateToMessengerActivity(finishAffinity: Boolean) {
        startActivity(Intent(this, MessengerActivity::class.java))
        if (finishAffinity) finishAffinity()
        else finish()
    }

    /**
     * The array's contents are not read here; the arrival of chat history only brings up the
     * restore dialog.
     */
    override fun parseArrayForChatHistory(dataArray: JSONArray) {
        backupDialogue()
    }

    override fun showProgress() {
        ChatApplicationConstants.showProgress(this)
    }

    override fun dismissProgress() {
        ChatApplicationConstants.dismissProgress()
    }

    /**
     * Below API 23, permissions are granted at install time, so the fetch runs at once. On 23 and
     * above it runs at once only when read access is already granted; otherwise
     * onRequestPermissionsResult runs it after the user answers.
     */
    private fun checkPermissions() {
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    79
                )
            } else sessionsRepository?.getCallForRecentSession(this, false)
        } else sessionsRepository?.getCallForRecentSession(this, false)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Recent sessions are loaded whatever the permission outcome
        sessionsRepository?.getCallForRecentSession(this, false)
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so the user must press a button.
     * Cancel opens the messenger and finishes only this activity.
     */
    private fun backupDialogue() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(QChatSDKTranslations.textRestoreBackUpDialogTitle.toString())
        builder.setCancelable(false)
        builder.setPositiveButton(QChatSDKTranslations.textOK.toString()) { dialog, which ->

        }
        builder.setNegativeButton(QChatSDKTranslations.textCancel.toString()) { dialog, which ->
            startActivity(Intent(this, MessengerActivity::class.java))
            finish()
        }
        val alert = builder.create()
        alert.show()

    }

}
