/*
 * Runs as a background job that, once the GetSocial SDK is initialized, links an anonymous
 * GetSocial user to the app's logged-in account and records who referred them. Work passes through
 * asynchronous callbacks in a fixed chain: referrer lookup, then identity attach (or user switch
 * on conflict), then profile update, then an optional referrer sync. These steps share the emitter
 * captured in createWork and the referrer list, and the branches finish by emitting a Result on
 * that emitter.
 */
package com.lordato.service

import android.content.Context

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.lordato.analytics.RegTrackingManager
import com.lordato.constant.GSConstants
import com.lordato.data.SessionHandler
import com.lordato.handlers.GSManager
import com.lordato.utils.Log

import im.getsocial.sdk.GetSocial
import im.getsocial.sdk.Invites
import im.getsocial.sdk.common.PagingQuery
import im.getsocial.sdk.communities.ConflictUser
import im.getsocial.sdk.communities.Identity
import im.getsocial.sdk.communities.UserId
import im.getsocial.sdk.communities.UserUpdate
import im.getsocial.sdk.invites.ReferralUser
import im.getsocial.sdk.invites.ReferralUsersQuery

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

import java.util.ArrayList

class GSUserWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {
    /**
     * Captured in createWork and used by the later callbacks to complete the work, so it must be
     * set before any other method runs.
     */
    private lateinit var mEmitter : SingleEmitter<Result>
    private  val tag = GSUserWorker::class.java.simpleName
    /**
     * Filled only by fetchReferrerData, even when no referrers are found; setUserAttributes and
     * synReferrerUser read it, so they must run after that callback or they throw on the
     * uninitialized property.
     */
    private lateinit var  referrerList :ArrayList<ReferralUser>


    override fun createWork(): Single<Result> {
        return Single.create(SingleOnSubscribe { emitter ->
            mEmitter = emitter
            // When the SDK isn't ready yet, the check waits for the initialize listener, so
            // getCurrentUser is only read after initialization.
            if (!GetSocial.isInitialized()) {
                GetSocial.addOnInitializeListener {
                    checkAnonymous()
                }
            } else {
                checkAnonymous()
            }
        })
    }

    private fun checkAnonymous() {
        val anonymous = GetSocial.getCurrentUser().isAnonymous
        // Only an anonymous user goes on to referrer lookup and login; an already identified user
        // just resyncs friends and the job reports failure.
        if (anonymous) {
            fetchReferrerData()
        } else {
            Log.i(tag, "user is not: $anonymous")
            GSManager.syncFriendsList()
            mEmitter.onSuccess(Result.failure())
        }
    }

    private fun startUserLogin() {
       try {
           // Without a logged-in id there is nothing to attach, so the job fails right away.
           SessionHandler.getLoggedUserId()?.let { id ->
               val sid = if(SessionHandler.isGuestUser()){
                    id + System.currentTimeMillis()
               }else{
                   id.toString()

               }
               // The token is derived from the same id, e.g. sid "421000" gives "sp_421000".
               val tokenForUser: String = calculateAccessTokenForUser(sid)
               val identity : Identity = Identity.custom(GSConstants.customProviderId, sid, tokenForUser)
               val user = GetSocial.getCurrentUser()
               // A success moves on to setUserAttributes, a conflict goes to handleConflicts, and
               // an error fails the job.
               user.addIdentity(identity, {
                   Log.e(tag, "Successfully logged into " + SessionHandler.getLoggedUserId())
                   setUserAttributes()
                   RegTrackingManager.getInstance()
                       .logGetSocialTag()
               }, { conflictUser ->
                   Log.e(tag, "onConflict " + conflictUser.getDisplayName())
                   handleConflicts(identity, conflictUser)

               }, {
                   if (it != null) {
                       it.cause?.printStackTrace();
                   }


                   it?.cause;
                   mEmitter.onSuccess(Result.failure())

               })

           } ?: mEmitter.onSuccess(Result.failure())
       }catch (e :Exception){
           // Any exception while building or sending the identity request fails the job instead of
           // leaving the Single pending.
           e.printStackTrace()
           mEmitter.onSuccess(Result.failure())
       }
    }

    private fun calculateAccessTokenForUser(userId: String): String {
        return "sp_$userId"

    }

    /**
     * Switches to the user that already holds this identity; on success the flow rejoins the
     * normal path through setUserAttributes.
     */
    private fun handleConflicts(identity: Identity, conflictUser: ConflictUser) {
        GetSocial.switchUser(identity, {
            Log.d(tag, "user switching onSuccess")
            setUserAttributes()
            RegTrackingManager.getInstance()
                .logGetSocialTag()
        }, { e ->
            Log.e(tag ,"user switching failed")
            if (e != null) {
                e.cause?.printStackTrace()
            }
            mEmitter.onSuccess(Result.failure())
        })

    }


    /**
     *
     * App installed -> GetSocialEventAppInstall
     * App Signup -> GetSocialAppSignUp
     * App sign in -> GetSocialEventAppSignIn
     * */
    fun synReferrerUser(){
        // Only the last referrer entry is used; the list is non-empty here when setUserAttributes
        // is the caller.
        val refUser = referrerList.last()
        // Missing input defaults to the install event, and unrecognized values map to install as
        // well; e.g. AppSignUp becomes GetSocialEventAppSignUp.
        val eventID =  inputData.getInt("Intent_ID_GS_Status",
            GSConstants.AppInstall)
        val result = when {
            eventID == GSConstants.AppSignIn -> GSConstants.GetSocialEventAppSignIn
            eventID == GSConstants.AppSignUp -> GSConstants.GetSocialEventAppSignUp
            eventID == GSConstants.AppInstall -> GSConstants.GetSocialEventAppInstall
            else -> GSConstants.GetSocialEventAppInstall
        }
        Log.e(tag ,"result event:" + result)
        Log.e(tag ,"ref user user:" + refUser.id)
        Log.e(tag ,"ref user name:" + refUser.displayName)
        // Both outcomes emit success, so a referrer error doesn't fail the job; only the success
        // branch logs the custom event and resyncs friends.
        Invites.setReferrer(UserId.create(refUser.id),
            result,
            refUser.eventData, {
                Log.e(tag ,"onSuccess set referrer")
                GSManager.setCustomEvent(result, refUser.eventData)
                GSManager.syncFriendsList()
                mEmitter.onSuccess(Result.success())

            }, { e ->
                Log.e(tag ,"on failure set referrer")
                if (e != null) {
                    e.cause?.printStackTrace()
                }

                mEmitter.onSuccess(Result.success())

            })
    }

    private fun fetchReferrerData(){
        // Referrers are looked up only for the install event, whatever event this job was started
        // for.
        val query: ReferralUsersQuery = ReferralUsersQuery.usersForEvent(GSConstants.GetSocialEventAppInstall)
        Invites.getReferrerUsers(PagingQuery(query),{
            var list: ArrayList<ReferralUser>? = null
            it?.let {
                val entries = it.getEntries()
                if (entries != null && entries.isNotEmpty()) {
                    list = ArrayList(entries)
                }
            }
            // An absent or empty page becomes an empty list, which later steers setUserAttributes
            // away from synReferrerUser; login starts either way.
            referrerList = list ?: ArrayList<ReferralUser>()
            Log.e(tag ,"getReferrerUsers size: ${list?.size ?: 0}")
            startUserLogin()

        },{
            Log.e(tag ,"fetchReferrerData failed")
            if (it != null) {
                it.cause?.printStackTrace()
            }
            mEmitter.onSuccess(Result.failure())

        })

    }

    private  fun setUserAttributes() {
        // Guests get a generated display name such as "Guest1000"; other users take the profile
        // first name, which may be null.
        val userName  = if(SessionHandler.isGuestUser()){
            "Guest" + System.currentTimeMillis()
        }else{
            SessionHandler.getProfile()?.firstName
        }
        val  userDetails = UserUpdate()
            .updateDisplayName(userName)
            .updateAvatarUrl(SessionHandler.getProfile()?.fileName)
        GetSocial.getCurrentUser().updateDetails(userDetails, {
            // With referrers, completion is left to synReferrerUser; without them the job ends
            // here after syncing friends and starting the referred worker.
            if(!referrerList.isEmpty()){
                synReferrerUser()
            }else{
                GSManager.syncFriendsList()
                GSManager.startReferredWorker()
                mEmitter.onSuccess(Result.success())

            }

        }, { exception ->
            if (exception != null) {
                exception.cause?.printStackTrace()
            }
            Log.e(tag , "user attribute update failed")
            mEmitter.onSuccess(Result.failure())

        })
    }
}
