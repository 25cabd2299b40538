/*
 * Sends feed requests to the feed API and hands results back either through LiveData or through a
 * listener. loadFromServer serializes a request model with Gson and posts either the reply or a
 * synthetic failed response to the given MutableLiveData. getUserFeeds builds a paged JSON request
 * for one user's feed, passes the endorsement list to the listener and, for the logged-in user's
 * own feed, posts the total like count on EventBus. Each callback is created with a string key,
 * and the cancel methods pass keys built the same way to RetrofitApiCallback.cancel.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.lordato.data.SessionHandler;
import com.lordato.data.event.LikeCountEvent;
import com.lordato.data.remote.FeedApiClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.request.FeedsRequestModel;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.utils.Log;
import com.lordato.view.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FeedsApiController {
    private String TAG = FeedsApiController.class.getSimpleName();

    public void loadFromServer(Context context, FeedsRequestModel requestModel, MutableLiveData<PlaceResponseModel> liveData) {
        try {
            // The key includes the category ID, e.g. category 12 gives
            // "api/Endorsements/FeedWithWidgets_12", so requests for different categories are
            // keyed apart.
            String url = "api/Endorsements/FeedWithWidgets_" + requestModel.getCategoryID();
            Gson gson = new Gson();
            String json = gson.toJson(requestModel, FeedsRequestModel.class);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            FeedApiClient.getApiClient(context).getApiService().getFeedWithWidgetsApi(requestBody).enqueue(new RetrofitApiCallback<PlaceResponseModel>(url) {
                @Override
                public void onSuccess(@NonNull Call<PlaceResponseModel> call, @NonNull Response<PlaceResponseModel> response) {
                    // postValue can be called off the main thread; for 2xx the observer gets the
                    // server body as is, including one that reports failure.
                    if (response.isSuccessful()) {
                        liveData.postValue(response.body());
                    } else {
                        // Non-2xx replies become a response with success false and a localized
                        // message, the same shape onRequestFailure posts, so observers check one
                        // flag.
                        PlaceResponseModel abstractApiResponse = new PlaceResponseModel();
                        abstractApiResponse.setMessage(context.getString(R.string.error_unable_perform_action));
                        abstractApiResponse.setSuccess(false);
                        liveData.postValue(abstractApiResponse);
                    }
                }

                @Override
                public void onRequestFailure(String throwable) {
                    PlaceResponseModel abstractApiResponse = new PlaceResponseModel();
                    abstractApiResponse.setMessage(context.getString(R.string.error_unable_perform_action));
                    abstractApiResponse.setSuccess(false);
                    liveData.postValue(abstractApiResponse);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results go only to the listener; every error path calls OnError, with an empty message
     * unless the server sent one or an exception occurred.
     */
    public void getUserFeeds(final Context context, String requestType, String pageNo, String pageSize, String SearchText, EndorsementReceivedListener listener, String UserId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OtherUserID", UserId);
            jsonObject.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            jsonObject.put("RequestType", requestType);
            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);
            // org.json removes the key when put is given null, so CategoryID is never sent and
            // Search is omitted for a null or empty search text.
            jsonObject.put("CategoryID", null);
            jsonObject.put("Search", TextUtils.isEmpty(SearchText) ? null : SearchText);

            Log.d(TAG, "api/endorsements/GetAppFeed" + ", request:" + jsonObject.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            com.lordato.utils.Log.d("URL: %url", "api/endorsements/GetAppFeed" + "\n" + requestBody.toString());
            FeedApiClient.getApiClient(context).getApiService().getUserFeedsApi(requestBody).enqueue(new RetrofitApiCallback<PlaceResponseModel>("api/endorsements/GetAppFeed") {
                @Override
                public void onSuccess(@NonNull Call<PlaceResponseModel> call, @NonNull Response<PlaceResponseModel> response) {
                    try {
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                ArrayList<EndorsementListingModel> list = response.body().getEndorsementList();
                                if (list != null) {
                                    // The whole page is delivered at once, with fixed arguments 0
                                    // and false.
                                    listener.OnDataReceived(list, 0, false);

                                    // Only the logged-in user's own feed updates the like count; a
                                    // null UserId throws here and the catch below reports
                                    // request_error_message.
                                    if (UserId.equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                                        EventBus.getDefault().post(new LikeCountEvent(response.body().getTotalLikeCount()));
                                    }
                                } else {
                                    listener.OnError("");
                                }

                            } else {
                                // Server-reported failures pass the server message through when it
                                // is non-empty.
                                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                    String msg = response.body().getMessage();
                                    if (!TextUtils.isEmpty(msg))
                                        listener.OnError(msg);
                                    else
                                        listener.OnError("");
                                } else {
                                    listener.OnError("");
                                }
                            }
                        } else {
                            listener.OnError("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions while handling the reply produce a localized generic message
                        // instead of an empty one.
                        String msg = context.getString(R.string.request_error_message);
                        listener.OnError(msg);
                    }
                }

                @Override
                public void onRequestFailure(String throwable) {
                    com.lordato.utils.Log.e("Error", "Error: " + throwable);

                    if (listener != null) {
                        listener.OnError("");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The tag is appended directly to the prefix, so it cancels only a request whose callback key
     * equals the result; to match loadFromServer for category 12 the tag would be "_12".
     */
    public void cancelRequest(String tag) {
        String id = "api/Endorsements/FeedWithWidgets" + tag;
        RetrofitApiCallback.cancel(id);
        com.lordato.utils.Log.e("cancelRequest:", "api/Endorsements/FeedWithWidgets" + tag);
    }


    /**
     * Uses the same key as getUserFeeds; FetchVideoController.getUserVideoFeeds cancels this key
     * too.
     */
    public void cancelUserFeedRequest() {
        RetrofitApiCallback.cancel("api/endorsements/GetAppFeed");
        com.lordato.utils.Log.e("cancelRequest:", "api/endorsements/GetAppFeed");
    }

}
