/*
 * Wraps the GetSocial SDK for the app. On first access, the object copies the provider id,
 * install, sign-up and sign-in event names and the reinstall flag from the cached app settings
 * into GSConstants. It then registers referral listeners that record the referrer and keep the
 * latest ReferralData for getContextualDeeplink. Network-bound jobs (user login, reward timestamp,
 * referred-user fetch) go to WorkManager as unique one-time work that needs a connection. It also
 * syncs IM contacts as GetSocial friends, opens invite dialogs, selects referred users for rewards
 * and maps notifications to NotifyPayloadModel.
 */
package com.lordato.handlers

import android.app.Activity
import android.content.Context

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.elrirex.IMManager
import com.lordato.application.EndorsementApplication
import com.lordato.application.SharedInstance
import com.lordato.constant.GSConstants
import com.lordato.data.SessionHandler
import com.lordato.data.db.NotifyPayloadModel
import com.lordato.service.GSReferredWorker
import com.lordato.service.GSUserWorker
import com.lordato.service.gsworkers.GsNtpWorker
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.view.OnDeeplinkReceived
import com.lordato.view.R
import com.lordato.view.services.reward.RewardManager

import im.getsocial.sdk.Analytics
import im.getsocial.sdk.Communities
import im.getsocial.sdk.GetSocial
import im.getsocial.sdk.GetSocialError
import im.getsocial.sdk.Invites
import im.getsocial.sdk.common.PagingQuery
import im.getsocial.sdk.communities.UserId
import im.getsocial.sdk.communities.UserIdList
import im.getsocial.sdk.invites.InviteContent
import im.getsocial.sdk.invites.ReferralData
import im.getsocial.sdk.invites.ReferralUser
import im.getsocial.sdk.invites.ReferralUsersQuery
import im.getsocial.sdk.notifications.Notification
import im.getsocial.sdk.ui.invites.InviteUiCallback
import im.getsocial.sdk.ui.invites.InvitesViewBuilder

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

object GSManager {

    private val TAG = GSManager::class.java.simpleName


    /**
     * Kotlin runs object initializers in declaration order, so this block runs after TAG but
     * before referralData and tag are assigned. That is why setDevVariables logs only with TAG:
     * tag would still be null here. Settings are read once, on first access, so later changes to
     * the cached settings are not picked up.
     */
    init {
        setDevVariables()
    }

    /**
     * If the SDK is not ready yet, registering the referral listener waits for the init callback;
     * otherwise it is registered at once. Either way getReferralData runs at most once per call.
     */
    fun startGSocial() {
        if (!GetSocial.isInitialized()) {
            GetSocial.addOnInitializeListener{
                getReferralData()
            }
        } else {
            getReferralData()
        }
    }

    private fun getReferralData() {
        // The data is stored even when there is no referrer. setReferrerUserId is called only when
        // referrerUserId is non-null, because UserId.create needs an id.
        Invites.setReferralDataListener { referralData ->
            if (referralData != null) {
                Log.d(tag, "App started with referral data: $referralData")
                if(referralData.referrerUserId!=null)
                    setReferrerUserId(referralData.referrerUserId, referralData.linkParams)

                setContextualDeeplink(referralData)


            } else {
                Log.i(tag, "No referral data found")
            }
        }
    }

    /**
     * Returns the last ReferralData stored by either referral listener, or null if none has
     * arrived.
     */
    fun getContextualDeeplink(): ReferralData? {
        return referralData
    }

    private fun setContextualDeeplink(referralData: ReferralData?) {
        GSManager.referralData = referralData
    }

    /**
     * Reports the referrer under the install event name from GSConstants. On success it also
     * tracks a custom analytics event with that same name, using the link params as payload. On
     * failure it only prints the cause's stack trace, so callers are not told about the error.
     */
    fun setReferrerUserId(userId: String, customReferralData: Map<String, String>) {

        Invites.setReferrer(UserId.create(userId), GSConstants.GetSocialEventAppInstall, customReferralData, {
            Log.d(tag, "setReferrer onSuccess : $userId")
            Log.d(tag, "setReferrer onSuccess Login : ${GSConstants.GetSocialEventAppInstall}")
            setCustomEvent(GSConstants.GetSocialEventAppInstall, customReferralData)


        }, {
            it?.cause?.printStackTrace()
        })

    }

    /**
     * Written by getReferralData, which stores only non-null data, and by deeplinkReferredData,
     * which stores whatever arrives, including null.
     */
    private var referralData: ReferralData? = null
    /**
     * Holds the same simple class name as TAG, but it is assigned after the init block, as noted
     * above.
     */
    private val tag = GSManager::class.java.simpleName

    /**
     * Requests one page of all referred users. Only the entry count is logged, and a null entry
     * list logs "null".
     */
    private fun fetchReferrerData() {
        val query = ReferralUsersQuery.allUsers()
        Invites.getReferrerUsers(PagingQuery<ReferralUsersQuery>(query), { referralUsers ->
            val entries = referralUsers.entries
            Log.d(tag, "referral data" + entries?.size)
        }, { throwable ->
            Log.e(tag, "fetchReferrerData failed")
            throwable?.cause?.printStackTrace()
        })
    }

    /**
     * Each GSConstants value is overwritten only when its cached setting is non-null, so missing
     * settings keep the existing GSConstants values. The settings are re-read for every key rather
     * than cached in a local.
     */
    private fun setDevVariables() {
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                        ?.getSocialKeys?.authIdentitiesGS != null) {
            GSConstants.customProviderId = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                    .getSocialKeys.authIdentitiesGS
        }
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                        ?.getSocialKeys?.getSocialEventAppInstall != null) {
            GSConstants.GetSocialEventAppInstall = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                    .getSocialKeys.getSocialEventAppInstall
        }
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                        ?.getSocialKeys?.getSocialEventAppSignUp != null) {
            GSConstants.GetSocialEventAppSignUp = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                    .getSocialKeys.getSocialEventAppSignUp
        }
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                        ?.getSocialKeys?.getSocialEventAppSignIn != null) {
            GSConstants.GetSocialEventAppSignIn = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                    .getSocialKeys.getSocialEventAppSignIn
        }
        if (LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                        ?.getSocialKeys?.checkReInstall != null) {
            GSConstants.checkReinstall = LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
                    .getSocialKeys.checkReInstall
        }
        Log.e(TAG, "variable set : " + GSConstants.customProviderId)
        Log.e(TAG, "variable set : " + GSConstants.GetSocialEventAppInstall)
        Log.e(TAG, "variable set re-install : " + GSConstants.checkReinstall)
    }

    /**
     * The status goes to GSUserWorker under the key "Intent_ID_GS_Status". With APPEND, a second
     * call while earlier login work is pending chains after it under the same unique name instead
     * of replacing it, so login requests run in call order.
     */
    fun startUserLogin(status: Int) {
        val constraints: Constraints = Constraints.Builder()
                // The Worker needs Network connectivity in order to perform its task
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val data: Data.Builder = Data.Builder()
        data.putInt("Intent_ID_GS_Status", status)
        Log.e(TAG, "GSConstants.Intent_ID_GS_Status : " + status)
        val createLoginRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(GSUserWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data.build())
                .addTag(GSConstants.CREATE_USER_WORKER_TAG)
                .build()
        WorkManager.getInstance(EndorsementApplication.getInstance().applicationContext)
                .beginUniqueWork(GSConstants.CREATE_USER_WORKER_TAG, ExistingWorkPolicy.APPEND, createLoginRequest)
                .enqueue()
    }

    /**
     * Resets the current GetSocial user. The outcome is only logged, and nothing here clears
     * referralData.
     */
    fun onLogoutSuccess() {
        GetSocial.resetUser({  Log.d(TAG, "onLogoutSuccess")
        },{     Log.e(TAG, "onLogoutFailure")
        })
    }

    /**
     * A null or empty contact list does nothing. Otherwise the userIds are gathered off the main
     * thread, and the completion callback runs on the observer thread after every onNext. So
     * setFriends receives the full list and replaces the friends under customProviderId in a
     * single call.
     */
    fun syncFriendsList() {
        val userNameIDList = ArrayList<String>()
        val mUserList = IMManager.getIMManager().appContacts

        if (mUserList != null && !mUserList.isEmpty()) {
            Observable.fromIterable(mUserList)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    ?.subscribe({ n ->
                        userNameIDList.add(n.userId)
                    },
                            { obj: Throwable -> obj.printStackTrace() },
                            {
                                Communities.setFriends(
                                        UserIdList.createWithProvider(GSConstants.customProviderId, userNameIDList),
                                        {
                                            Log.d(TAG, "friends synced successfully")
                                        },
                                        { error: GetSocialError? ->
                                            Log.e(TAG, "friends synced failed: $error")
                                            error?.cause?.printStackTrace()
                                        })
                            })
        }
    }

    /**
     * Shows the SDK's default invite UI. The callbacks only log the result.
     */
    fun openInviteDialog() {
        InvitesViewBuilder.create()

                .setInviteCallback(object : InviteUiCallback {

                    override fun onComplete(inviteId: String?) {
                        Log.i("GetSocial", "Invitation was sent")
                    }

                    override fun onCancel(inviteId: String?) {
                        Log.i("GetSocial", "Invite cancelled")
                    }

                    override fun onError(inviteId: String?, error: GetSocialError?) {
                        Log.e("GetSocial", "Invite failed: " + error?.message)
                    }
                })
                .show()
    }

    /**
     * Builds invite text from the share string. For example, with first name "Ana", "USERNAME
     * invited you" becomes "Ana invited you [APP_INVITE_URL]"; without a profile it becomes "
     * invited you [APP_INVITE_URL]".
     */
    fun openInviteDialogWithLinkParams(linkParams: Map<String, Any>, context: Context) {

        val content = InviteContent()

        var description = context.getString(R.string.share_post_description_text)
        // With no profile or first name, USERNAME is replaced with an empty string.
        description = description.replace("USERNAME", SessionHandler.getProfile()?.firstName?.toString() ?: "", false)


        content.text = "$description [APP_INVITE_URL]"

        // The generic cast is not checked at runtime, so callers must pass only String values.
        content.linkParams = linkParams as Map<String, String>?

        InvitesViewBuilder.create()
                .setWindowTitle(context.getString(R.string.share))
                .setCustomInviteContent(content)
                .setInviteCallback(object : InviteUiCallback {

                    override fun onComplete(inviteId: String?) {
                        Log.i("GetSocial", "Invitation was sent")
                    }

                    override fun onCancel(inviteId: String?) {
                        Log.i("GetSocial", "Invite cancelled")
                    }

                    override fun onError(inviteId: String?, error: GetSocialError?) {
                        Log.e("GetSocial", "Invite failed: " + error?.message)
                    }
                })
                .show()


    }


    /**
     * Keeps the referral users whose identity under the lowercased customProviderId appears in
     * userIds. For example, if 3 users come in and 2 match, the 2 are stored in the shared map and
     * addMultipleRewards("GSIF", 2, userIds) is called. The whole userIds list is passed, not only
     * the matches.
     */
    fun addRewardAgainstUser(refList: List<ReferralUser>, userIds: ArrayList<String>) {

        val list = ArrayList<ReferralUser>()

        Observable.fromIterable(refList)
                .observeOn(Schedulers.single())
                .subscribeOn(Schedulers.newThread())
                .subscribe({ n -> run {

                    // The identities map is looked up with the provider id in lowercase using
                    // Locale.ROOT, so the match does not depend on the device locale. A null
                    // provider id looks up a null key.
                    if (userIds.contains(n.identities.get(GSConstants.customProviderId?.toLowerCase(Locale.ROOT)))) {


                        list.add(n)
                    }
                }
                },
                        { obj: Throwable -> obj.printStackTrace() },
                        {
                            // Rewards are requested only after the whole stream completes, and
                            // only when at least one user matched.
                            if (list.isNotEmpty()) {
                                // Shares the matched users with other code through the app-wide
                                // map under the key "REWARDS_REF_LIST", overwriting any earlier
                                // list.
                                val mapData = SharedInstance.getInstance().sharedHashMap
                                mapData["REWARDS_REF_LIST"] = list
                                RewardManager.getInstance().addMultipleRewards("GSIF", list.size, userIds)
                            }
                        })
    }

    /**
     * Passes the server time to GsNtpWorker under the key "unixTimeServer". With REPLACE, a newer
     * call cancels pending work of the same name, so only the latest timestamp is processed.
     */
    fun setRewardTimeStamp(unixTimeServer: Long) {

        val constraints: Constraints = Constraints.Builder()
                // The Worker needs Network connectivity in order to perform its task
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        val data: Data.Builder = Data.Builder()
        data.putLong("unixTimeServer", unixTimeServer)

        val updateRewardRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(GsNtpWorker::class.java)
                .setInputData(data.build())
                .setConstraints(constraints)
                .addTag(GSConstants.GS_NTP_WORKER_TAG)
                .build()

        WorkManager.getInstance(EndorsementApplication.getInstance().applicationContext)
                .beginUniqueWork(GSConstants.GS_NTP_WORKER_TAG, ExistingWorkPolicy.REPLACE, updateRewardRequest)
                .enqueue()
    }

    /**
     * No input data is passed. With REPLACE, a repeated call cancels pending work of the same
     * name, so one fetch is queued at a time.
     */
    fun startReferredWorker() {
        val constraints: Constraints = Constraints.Builder()
                // The Worker needs Network connectivity in order to perform its task
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        val createLoginRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(GSReferredWorker::class.java)
                .setConstraints(constraints)
                .addTag(GSConstants.REFERRED_DATA_WORKER_TAG)
                .build()
        WorkManager.getInstance(EndorsementApplication.getInstance().applicationContext)
                .beginUniqueWork(GSConstants.REFERRED_DATA_WORKER_TAG, ExistingWorkPolicy.REPLACE, createLoginRequest)
                .enqueue()
    }

    /**
     * Registers a listener tied to this activity. Every ReferralData it receives, null or not, is
     * handed to DeeplinkManager along with the optional callback, then stored. It does not set the
     * referrer.
     */
    fun deeplinkReferredData(activity: Activity, deeplinkReceived: OnDeeplinkReceived? = null) {

        Invites.setReferralDataListener { referralData ->
            DeeplinkManager.parseDeeplink(referralData, activity, deeplinkReceived)
            setContextualDeeplink(referralData)

        }
    }

    /**
     * The payload may be null, which tracks the event without parameters.
     */
    fun setCustomEvent(eventName: String, payload: Map<String, String>? = null) {

        Analytics.trackCustomEvent(eventName, payload)
    }

    /**
     * Copies the "Action" and "EntityId" entries from the notification's action data. A missing
     * key leaves that field null.
     */
    fun convertGSNotification(notification: Notification): NotifyPayloadModel {

        val payloadModel = NotifyPayloadModel()

        payloadModel.action = notification.action.data["Action"]
        payloadModel.entityId = notification.action.data["EntityId"]
        return payloadModel
    }
}
