/*
 * Sends like and unlike requests for an endorsement, and fetches paged lists of the users who
 * liked an object. Both methods build a JSON body and send it as an asynchronous Retrofit call.
 * The callbacks route results to listeners. A successful like records a custom analytics event and
 * may award reward points. A like-list page goes to the caller's FriendsReceiverListener, and the
 * first page also posts the total count on the default EventBus. Errors reach the listeners as the
 * server message or as a string resource.
 */
package com.lordato.data.controller

import android.content.Context
import android.text.TextUtils
import com.lordato.constant.GSConstants
import com.lordato.data.SessionHandler
import com.lordato.data.event.LikeListingEventCount
import com.lordato.data.remote.APIClient
import com.lordato.data.remote.FeedApiClient
import com.lordato.data.remote.RetrofitApiCallback
import com.lordato.data.remote.response.PlaceResponseModel
import com.lordato.data.remote.response.ServicesResponseModel
import com.lordato.handlers.GSManager
import com.lordato.listener.EndorsementReceivedListener
import com.lordato.listener.FriendsReceiverListener
import com.lordato.utils.Log
import com.lordato.view.R
import com.lordato.view.services.reward.RewardManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap

/**
 * mContext is used to build the feed client and to look up the fallback error string. If mListener
 * is null, like errors are silently dropped.
 */
class LikeController(internal val mContext: Context, internal val mListener: EndorsementReceivedListener?) {

    /**
     * Sends a like or an unlike for endorsementId. isVideoFeed, endorsementType and postUserId are
     * used only to pick the reward after a successful response.
     */
    fun likePost(likeEndorse: Boolean, endorsementId: String, isVideoFeed: Boolean, endorsementType: Int, postUserId: String) {
        try {
            //Initialize JSon Object and set values into object
            val userId = SessionHandler.getLoggedUserId()
            val json = JSONObject()
            json.put("Id", endorsementId)
            json.put("IsLiked", likeEndorse)
            json.put("ServiceType", 13)
            json.put("UserId", userId)
            // The body is the JSON object serialized as UTF-8 JSON text.
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
            Log.d("URL: %url", "api/Endorsements/Like" + "\n" + body)
            val feedApiClient = FeedApiClient.getApiClient(mContext!!)

            // The label passed to the callback is the same endpoint path that is logged above.
            feedApiClient.getApiService().postLikeApi(body).enqueue(object : RetrofitApiCallback<PlaceResponseModel>("api/Endorsements/Like") {
                override fun onSuccess(call: Call<PlaceResponseModel>, response: Response<PlaceResponseModel>) {
                    try {
                        // The HTTP status must be successful and there must be a body. The
                        // server's own isSuccess flag is checked separately below.
                        if (response.isSuccessful && response.body() != null) {
                            try {
                                // On success, the analytics event fires for every like and unlike.
                                // After that, at most one reward branch runs, checked in order.
                                // For example, likeEndorse=true with isVideoFeed=false and
                                // endorsementType=3 credits postUserId under "PRLR". If
                                // isVideoFeed=true, the logged-in user is credited under "SPL",
                                // whatever the type is.
                                if (response.body() != null && response.body()!!.isSuccess) {
                                    val map = HashMap<String, String>()
                                    map["FeedID"] = endorsementId
                                    GSManager.setCustomEvent(GSConstants.Events.likeFirstVideoSVF.toString(), map)
                                    // When likeEndorse is false, this is an unlike and no branch
                                    // matches, so no points are awarded.
                                    if (likeEndorse && isVideoFeed) {
                                        RewardManager.getInstance().addPointsAgainstUser("SPL")
                                    } else if (likeEndorse && endorsementType == 3) {
                                        RewardManager.getInstance().addPointsAgainstRewardOwner("PRLR", postUserId)
                                    } else if (likeEndorse && endorsementType == 2) {
                                        RewardManager.getInstance().addPointsAgainstRewardOwner("POLR", postUserId)
                                    }
                                    // Returning here keeps a successful response from also
                                    // reaching the error-message path below.
                                    return
                                }

                                // This is reached when HTTP succeeded but isSuccess is false. The
                                // listener is told only if the body carries a non-empty message.
                                // Otherwise the failure passes with no callback.
                                if (!TextUtils.isEmpty(if (response.body() != null) response.body()!!.getMessage() else null)) {
                                    if (response.body() != null) {
                                        if (!TextUtils.isEmpty(response.body()!!.getMessage())) {
                                            mListener?.OnError(response.body()!!.getMessage())
                                        }
                                    }
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else if (!TextUtils.isEmpty(if (response.body() != null) response.body()!!.getMessage() else null)) {
                            if (response.body() != null) {
                                if (!TextUtils.isEmpty(response.body()!!.getMessage())) {
                                    mListener?.OnError(response.body()!!.getMessage())
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // An empty failure message is replaced by the localized internet-connection error,
                // so the listener never receives empty text.
                override fun onRequestFailure(message: String) {
                    Log.e("Error", "Error: $message")
                    mListener?.OnError(if (TextUtils.isEmpty(message)) mContext!!.getString(R.string.internet_connection_error) else message)
                }
            })

        } catch (e: Exception) {
            // Exceptions raised while building or sending the request are only printed. The
            // listener gets no callback.
            e.printStackTrace()
        }

    }

    /**
     * Fetches one page of the users who liked the object with the given id. apiType is sent as
     * ObjectType and listType as Type. pageNo and pageSize control paging.
     */
    fun postLikeListing(friendsReceiverListener: FriendsReceiverListener, id: String, apiType: Int, listType: Int, pageNo: Int, pageSize: Int) {
        try {
            //Initialize JSon Object and set values into object
            val json = JSONObject()
            json.put("ObjectType", apiType)
            json.put("ObjectID", id)
            json.put("Type", listType)
            json.put("PageNo", pageNo)
            json.put("PageSize", pageSize)
            json.put("UserId", SessionHandler.getLoggedUserId())
            val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())
            val apiClient = APIClient.getApiClient()

            val getPostLikeListApi = apiClient.getApiService().getPostLikeListApi(body)
            getPostLikeListApi.enqueue(object : RetrofitApiCallback<ServicesResponseModel>("api/Endorsements/Stats") {
                override fun onSuccess(call: Call<ServicesResponseModel>, response: Response<ServicesResponseModel>) {
                    try {
                        if (response.isSuccessful && response.body() != null) {
                            // This is the server-level success check. Any exception thrown while
                            // reading the body is caught by the surrounding try.
                            if (response.body() != null && response.body()?.isSuccess as Boolean) {
                                val count : Int? = response.body()?.count
                                val usersList = response.body()?.friends
                                // A null or empty list is passed on as a new empty list, so
                                // onDataReceived always gets a non-null list.
                                if (usersList != null && usersList.isNotEmpty()) {
                                    friendsReceiverListener.onDataReceived(usersList)
                                } else {
                                    friendsReceiverListener.onDataReceived(ArrayList())
                                }
                                // The count goes out only for page 1. Loading pages 2, 3 and so on
                                // does not post it again. The count may be null if the body lacks
                                // it.
                                if (pageNo == 1)
                                    EventBus.getDefault().post(LikeListingEventCount(count))
                                return
                            }
                            // This is the same message-gated error path as in likePost: if the
                            // message is empty, no callback is made.
                            if (!TextUtils.isEmpty(if (response.body() != null) response.body()!!.message else null)) {
                                if (response.body() != null) {
                                    if (!TextUtils.isEmpty(response.body()!!.getMessage())) {
                                        friendsReceiverListener.onError(response.body()!!.getMessage())
                                    }
                                }
                            }
                        } else if (!TextUtils.isEmpty(if (response.body() != null) response.body()!!.message else null)) {
                            if (response.body() != null) {
                                if (!TextUtils.isEmpty(response.body()!!.getMessage())) {
                                    friendsReceiverListener.onError(response.body()!!.getMessage())
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // If the message is empty, the string resource is sent instead.
                override fun onRequestFailure(message: String) {
                    Log.e("Error", "Error: $message")
                    friendsReceiverListener.onError(if (TextUtils.isEmpty(message)) mContext!!.getString(R.string.internet_connection_error) else message)
                }
            })

        } catch (e: Exception) {
            // Setup exceptions are only printed, and friendsReceiverListener is not notified.
            e.printStackTrace()
        }

    }
}
