/*
 * Runs as a background WorkManager job that fetches the current GetSocial user's referred users,
 * keeps those with a qualifying app sign-up event, pulls their custom-provider user ids and hands
 * them to FriendsController to add as friends. Control passes from createWork to
 * fetchReferredUserList, checkLastRewardDate, filterGetSocialAuthIdentitiesUser, filterUserIds and
 * finally addGSFriends. Every step shares the emitter captured in createWork, and each branch ends
 * the work by emitting success or failure on it. When the user has a last_reward_date private
 * property, only referrals newer than that date are kept.
 */
package com.lordato.service

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.constant.GSConstants
import com.lordato.data.controller.FriendsController
import com.lordato.utils.Log
import com.lordato.utils.Utils
import im.getsocial.sdk.GetSocial
import im.getsocial.sdk.GetSocialError
import im.getsocial.sdk.Invites
import im.getsocial.sdk.common.PagingQuery
import im.getsocial.sdk.invites.ReferralUser
import im.getsocial.sdk.invites.ReferralUsersQuery
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import java.util.Date

class GSReferredWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {
    private val TAG = GSReferredWorker::class.java.simpleName
    /**
     * Assigned inside createWork before any fetch starts; the other methods call onSuccess on it,
     * so calling them before createWork would throw UninitializedPropertyAccessException.
     */
    private lateinit var mEmitter: SingleEmitter<ListenableWorker.Result>

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            mEmitter = emitter
            // If the SDK is not ready, the fetch waits for the initialize listener, and the Single
            // stays pending until then.
            if (!GetSocial.isInitialized()) {
                GetSocial.addOnInitializeListener({
                    fetchReferredUserList()
                })
            } else {
                fetchReferredUserList()
            }
        }
    }

    private fun fetchReferredUserList() {
        val query = ReferralUsersQuery.allUsers()
        val getUser = PagingQuery(query)
        // A null or empty result ends the work with success; the error callback ends it with
        // failure.
        Invites.getReferredUsers(getUser, { result ->
            if (result?.entries != null && result.entries.isNotEmpty()) {
                for (e in result.entries) {
                    Log.e(TAG, "getReferredUsers : " + e.displayName)
                }
                Log.e(TAG, "getReferredUsers size: " + result.entries.size)
                checkLastRewardDate(result.entries)
            } else {
                mEmitter.onSuccess(ListenableWorker.Result.success())
            }
        },  { error:GetSocialError? ->
            error?.cause?.printStackTrace()
            mEmitter.onSuccess(ListenableWorker.Result.failure())
        });
    }


    /**
     * The reward date is stored as text that may have a fractional part: "1600000000.5" is split
     * on "." and parsed as 1600000000, while text without a dot is parsed whole, and non-numeric
     * text throws NumberFormatException.
     */
    fun checkLastRewardDate(referralUser: List<ReferralUser>) {

        val filteredLastRewardDateList: ArrayList<ReferralUser> = ArrayList()
        if (GetSocial.getCurrentUser().privateProperties.containsKey("last_reward_date")) {
            val lastRewardDateUnix: Long? = if ((GetSocial.getCurrentUser().privateProperties.get(
                    "last_reward_date"
                ) as String?)?.contains(".")!!
            ) (GetSocial.getCurrentUser().privateProperties.get("last_reward_date") as String?)?.split(
                "."
            )?.get(
                0
            )?.toLong() else (GetSocial.getCurrentUser().privateProperties.get("last_reward_date") as String?)?.toLong()

            val lastRewardDate: Date? =
                lastRewardDateUnix?.let { Utils.convertUnixToDate(it, Utils.serverDateFormat) }

            // Keeps only referrals whose event date is later than the last reward date, then
            // applies the sign-up filter; when the stream completes, a non-empty result goes on
            // with isFiltered true so it is not filtered again.
            Observable.fromIterable(referralUser)
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .filter {
                    Utils.convertUnixToDate(
                        it.eventDate,
                        Utils.serverDateFormat
                    ).compareTo(lastRewardDate) > 0
                }
                .filter {
                    // With GSConstants.checkReinstall set, "$reinstall" must be exactly "false",
                    // so a missing value excludes the referral; otherwise only a non-null
                    // identities map and the sign-up event are required.
                    val isReinstalled = it.eventData.get("\$reinstall") as String?
                    if (GSConstants.checkReinstall) it.identities != null && it.event == GSConstants.GetSocialEventAppSignUp && isReinstalled == "false" else it.identities != null && it.event == GSConstants.GetSocialEventAppSignUp
                }
                .subscribe({
                    filteredLastRewardDateList.add(it)
                }, {
                    it.printStackTrace()
                    mEmitter.onSuccess(ListenableWorker.Result.failure())
                },
                    {
                        if (!filteredLastRewardDateList.isNullOrEmpty()) {
                            filterGetSocialAuthIdentitiesUser(true, filteredLastRewardDateList)
                        } else {
                            mEmitter.onSuccess(ListenableWorker.Result.success())
                        }
                    })
        } else {
            // Without a stored reward date every referral is passed on, so the sign-up filter has
            // not run yet.
            filterGetSocialAuthIdentitiesUser(false, referralUser)
        }
    }


    private fun filterGetSocialAuthIdentitiesUser(
        isFiltered: Boolean,
        referralList: List<ReferralUser>
    ) {
        // True only when checkLastRewardDate already applied the sign-up filter, so the list goes
        // straight to id extraction.
        if (isFiltered) {
            filterUserIds(referralList)
        } else {

            val filteredReferList: ArrayList<ReferralUser> = ArrayList()
            Observable.fromIterable(referralList)
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .filter {
                    val isReinstalled = it.eventData.get("\$reinstall") as String?
                    if (GSConstants.checkReinstall) it.identities != null && it.event == GSConstants.GetSocialEventAppSignUp && isReinstalled == "false" else it.identities != null && it.event == GSConstants.GetSocialEventAppSignUp
                }
                .subscribe({
                    filteredReferList.add(it)

                }, {
                    it.printStackTrace()
                    mEmitter.onSuccess(ListenableWorker.Result.failure())
                },
                    {
                        // Only the first kept referral is logged before the whole list moves on.
                        if (!filteredReferList.isNullOrEmpty()) {
                            Log.i(TAG, "Filter GetSocial Auth Identities User + ${filteredReferList[0].displayName}")
                            Log.i(TAG, "Filter GetSocial Auth Identities User + ${filteredReferList[0].identities}")
                            Log.i(TAG, "Filter GetSocial Auth Identities User + ${filteredReferList[0].id}")
                            Log.i(TAG, "Filter GetSocial Auth Identities User + ${filteredReferList[0].avatarUrl}")
                            Log.i(TAG, "Filter GetSocial Auth Identities User + ${filteredReferList[0]}")
                            filterUserIds(filteredReferList)
                        } else {
                            mEmitter.onSuccess(ListenableWorker.Result.success())
                        }
                    })

        }
    }


    /**
     * Reads each referral's custom-provider identity and skips referrals without one; observing on
     * Schedulers.single keeps the additions to useIds on one thread.
     */
    fun filterUserIds(refList: List<ReferralUser>) {
        var useIds = ArrayList<String>()
        Observable.fromIterable(refList)
            .observeOn(Schedulers.single())
            .subscribeOn(Schedulers.newThread())
            .subscribe({
                val userId =
                    (it.identities.get(GSConstants.customProviderId) as String?)
                userId?.let { useIds.add(it) }
            }, {
                it.printStackTrace()
                mEmitter.onSuccess(ListenableWorker.Result.failure())
            }, {
                // Friends are added only when at least one id was found, but success is emitted in
                // both cases, right after addGSFriends returns.
                if (!refList.isNullOrEmpty() && !useIds.isNullOrEmpty()) {
                    addGSFriends(useIds, refList)
                }
                mEmitter.onSuccess(ListenableWorker.Result.success())

            })
    }

    private fun addGSFriends(
        useIds: ArrayList<String>,
        refList: List<ReferralUser>
    ) {
        // The controller gets both the id list and the full referral list, so the two may differ
        // in length when some referrals have no custom-provider id.
        FriendsController(null, null).addGSFriends(useIds, refList)
    }

}
