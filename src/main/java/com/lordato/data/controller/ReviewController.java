/*
 * Sends review (endorsement) requests to the backend and turns each reply into a call on an
 * EndorsementReceivedListener: data or an id through OnDataReceived, or a message through OnError.
 * Each request method first stores a requestType string. Replies to calls enqueued with this
 * object arrive in onSuccess, which switches on that string. Create, update and delete go through
 * queue, an RxJava pipeline that reads requestType only to choose the number it reports. A fetched
 * review's id waits in endorsementId until its reply arrives, and the badge query also saves its
 * flag to shared preferences and broadcasts it through LocalMessageManager.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;

import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.data.remote.response.CreationResponseModel;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own Retrofit callback: getEndorsementById and getFeedsBadgeUpdate enqueue with this,
 * so their replies come back to onSuccess or onRequestFailure on this same object.
 */
public class ReviewController extends RetrofitApiCallback<PlaceResponseModel> {

    /**
     * Used to resolve the error strings and to read and write shared preferences.
     */
    private Context context;
    /**
     * May be null; every notification below checks it before calling.
     */
    private EndorsementReceivedListener listener;
    /**
     * Set by getEndorsementById and reported with the GET_ENDORSEMENT and FAVORITE_CATEGORY
     * replies; the FAVORITE_CATEGORY case puts it back to 0.
     */
    private int endorsementId=0;
    private String TAG=ReviewController.class.getSimpleName();

    /**
     * onSuccess dispatches on whatever value this holds when the reply arrives; each request
     * method sets it before sending.
     */
    private String requestType;



    public ReviewController(Context context, EndorsementReceivedListener listener) {
        this.context=context;
        this.listener = listener;
    }



    @Override
    public void onSuccess(Call<PlaceResponseModel> call, Response<PlaceResponseModel> response) {
        try {
            Log.d(TAG, response.toString());
            // A non-2xx reply never reaches the switch: a review fetch reports the not-found
            // string and every other request type reports the generic request error.
            if (!response.isSuccessful()) {
                if(requestType.equals("GET_ENDORSEMENT")){
                    String message = context.getString(R.string.data_not_found_message);
                    if (listener != null)
                        listener.OnError(message);
                }else{
                    String message = context.getString(R.string.request_error_message);
                    if (listener != null)
                        listener.OnError(message);
                }

                return;
            }
            switch (requestType) {
                case "GET_ENDORSEMENT":
                    try {
                        // A 200 reply with a null body falls through to the last branch and
                        // reports an empty message.
                        if (response.code() == 200 && response.body() != null) {
                            ArrayList<EndorsementListingModel> endorsementModelArrayList=response.body().getEndorsementList();
                            if(endorsementModelArrayList!=null){
                                if (listener != null)
                                    listener.OnDataReceived(endorsementModelArrayList,endorsementId,false);
                            }else{
                                if (listener != null)
                                    listener.OnError("");
                            }

                        }else if(response.code()==404){
                            String message = context.getString(R.string.data_not_found_message);
                            if (listener != null)
                                listener.OnError(message);
                        }else{
                            if (listener != null)
                                listener.OnError("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = context.getString(R.string.request_error_message);
                        if (listener != null)
                            listener.OnError(message);
                    }
                    break;
                case "CREATE_ENDORSEMENT":
                    try {
                        if (response.body() != null && response.body().isSuccess()) {
                            SharedInstance.getInstance().setIsRefresh(true);
                            // This local shadows the field, so the id reported here comes from the
                            // server reply and the field keeps its old value.
                            int endorsementId=response.body().getEndorsementId();
                            if (listener != null)
                                listener.OnDataReceived(null,endorsementId,false);
                        } else {
                            String message = context.getString(R.string.request_error_message);
                            // The server's own message replaces the generic one only when the body
                            // is present and its message is non-empty.
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                                message = response.body().getMessage();
                            if (listener != null)
                                listener.OnError(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = context.getString(R.string.request_error_message);
                        if (listener != null)
                            listener.OnError(message);
                    }
                    break;
                case "FAVORITE_CATEGORY":
                    try {
                        if (response.body() != null && response.body().isSuccess()) {
                            if (listener != null)
                                listener.OnDataReceived(null,this.endorsementId,true);
                            this.endorsementId=0;
                        } else {
                            String message = context.getString(R.string.request_error_message);
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                                message = response.body().getMessage();
                            if (listener != null)
                                listener.OnError(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = context.getString(R.string.request_error_message);
                        if (listener != null)
                            listener.OnError(message);
                    }
                    break;

                case "GET_FEEDS_BADGE":
                    // Cleared before the body is read, so any later onSuccess call made before
                    // another request sets a type falls into the default branch.
                    requestType="";
                    try {

                        if (response.body() != null && response.body().isSuccess()) {
                            boolean showBadge=response.body().isShowBadge();
                            int activityCount=response.body().getActivityCount();
                            // The flag is saved before the broadcast, so a receiver of message 18
                            // can read the same value back from preferences.
                            SharedPreferenceManager.saveFlag(context,showBadge,"SP_SHOW_ACTIVITY_BADGE_BOOL");
                            // message 18 carries the badge flag and the activity count
                            LocalMessageManager.getInstance().send(18,showBadge?1:0,activityCount);
                        }
                        else {
                            String message = context.getString(R.string.request_error_message);
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                                message = response.body().getMessage();
                            if (listener != null)
                                listener.OnError(message);
                        }

                    } catch (Exception e) {
                        // Unlike the other cases, a failure while handling the badge reply is only
                        // printed and the listener is not told.
                        e.printStackTrace();
                    }
                    break;

                default:
                    if (listener != null)
                        listener.OnError("");
                    break;
            }

        } catch (Exception e) {
           // Anything escaping the cases, such as a null requestType, is only printed here and the
           // listener gets no callback.
           e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(String errorMsg) {
        Log.e("Error", "Error: " + errorMsg);
        // Network failures report an empty message, not the generic request error string used
        // elsewhere.
        if (listener != null)
            listener.OnError("");
    }
    public void cancelRequest(String endPoint) {
        // The endpoint is appended as given, so cancelRequest("/GetBadge") produces the same
        // string that getFeedsBadgeUpdate sets as its tag.
        String requestSuffix="api/Endorsements"+endPoint;
        RetrofitApiCallback.cancel(requestSuffix);
        Log.e("cancelRequest:",requestSuffix);
    }


    /**
     * Loads one review; the listener gets it as a one-item list (or an error).
     */
    public void getEndorsementById(String id) {
        requestType = "GET_ENDORSEMENT";
        // A non-numeric id throws NumberFormatException here, after requestType has already
        // changed and before any request is sent.
        endorsementId = Integer.parseInt(id);
        APIClient.getApiClient().getApiService().getPostById(id, SessionHandler.INSTANCE.getLoggedUserId()).enqueue(this);
    }

    /**
     * Queues a new review (type 0) of the picked place; the listener gets the review's id.
     */
    public void CreateEndorsement(EndorsementListingModel model, GooglePlaceDetailModel place) {
        requestType = "CREATE_ENDORSEMENT";
        model.setEndorsementType(0);
        // Attaches the signed-in session profile as the model's user before the model goes to
        // createPostApi.
        model.setUser(SessionHandler.INSTANCE.getProfile());
        queue(APIClient.getApiClient().getApiService().createPostApi(model), model);
    }

    public void updateReview(EndorsementListingModel model) {
        // Reuses the create type, so queue reports the model's own id rather than the 1 used for
        // deletes.
        requestType = "CREATE_ENDORSEMENT";
        queue(APIClient.getApiClient().getApiService().updatePostAPI(model), model);
    }

    /**
     * Deletes the review; the listener gets count 1 when the server removed it.
     */
    public void deleteReview(EndorsementListingModel model) {
        requestType = "DELETE_ENDORSEMENT";
        queue(APIClient.getApiClient().getApiService().deletePostApi(model.getEndorsementId()), model);
    }

    private void queue(io.reactivex.Single<Response<CreationResponseModel>> call, final EndorsementListingModel model) {
        // The request runs on the io scheduler and the result is handled on the ui scheduler, so
        // listener callbacks happen on the UI thread.
        call.subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui()).subscribe(response -> {
            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                SharedInstance.getInstance().setIsRefresh(true);
                // The id comes from the model that was sent, not from the reply: an empty id gives
                // 0, so for a model with id "42" an update reports 42 and a delete reports 1.
                int id = TextUtils.isEmpty(model.getEndorsementId()) ? 0 : Integer.parseInt(model.getEndorsementId());
                if (listener != null)
                    listener.OnDataReceived(null, "DELETE_ENDORSEMENT".equals(requestType) ? 1 : id, false);
            } else {
                String message = context.getString(R.string.request_error_message);
                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))
                    message = response.body().getMessage();
                if (listener != null)
                    listener.OnError(message);
            }
        }, error -> {
            if (listener != null)
                listener.OnError(context.getString(R.string.request_error_message));
        });
    }

    public void getFeedsBadgeUpdate() {
        try{
            requestType = "GET_FEEDS_BADGE";
            JSONObject jsonObject = new JSONObject();
            // A stored value that is missing or the literal text "null" (in any case) is replaced
            // by the current UTC date from GetCurrentDate.
            if(SharedPreferenceManager.getString(context,"Feeds_last_upated_string")!=null && !SharedPreferenceManager.getString(context,"Feeds_last_upated_string").equalsIgnoreCase("null")){
                jsonObject.put("LastUpdatedOn", SharedPreferenceManager.getString(context, "Feeds_last_upated_string"));
            }else{
                jsonObject.put("LastUpdatedOn", GetCurrentDate.getUTCDate());
            }
            jsonObject.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());

            // The JSON object is sent as a raw UTF-8 JSON request body rather than as a serialized
            // model.
            MediaType JSON =  MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON,jsonObject.toString());
            Call<PlaceResponseModel> feedBadgeApi = APIClient.getApiClient().getApiService().getFeedBadgeApi(body);
            // Tags this call with the badge path, which matches the string cancelRequest builds
            // from "/GetBadge".
            setTag("api/Endorsements/GetBadge");
            feedBadgeApi.enqueue(this);

        }catch (Exception e){
            // Any failure while building or sending the request is only printed; requestType may
            // already read GET_FEEDS_BADGE.
            e.printStackTrace();
        }
    }

}
