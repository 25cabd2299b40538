/*
 * Loads place data and reports it to a PlaceReceivedListener. The class is its own
 * RetrofitApiCallback: getPlaceEndorseList stores a request type and enqueues this, and the shared
 * onSuccess switches on that type to choose which listener method to call and what to build.
 * searchPlacesResult and getPromotionBanner use their own anonymous callbacks, so requestType does
 * not route them. requestType is a single field, so a second routed request started before the
 * first returns overwrites it, and the first response is then treated as the second type.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.listener.PlaceReceivedListener;
import com.lordato.model.PlaceObjectModel;
import com.lordato.model.SearchFilterRequestModel;
import com.lordato.utils.Log;
import com.lordato.view.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PlaceDetailController extends RetrofitApiCallback<PlaceResponseModel> {
    private Context context;
    private PlaceReceivedListener listener;
    /**
     * Set just before a routed request is enqueued and reset to "" once onSuccess has handled it;
     * onRequestFailure does not reset it.
     */
    private String requestType;
    private String TAG = PlaceDetailController.class.getSimpleName();

    public PlaceDetailController(Context context, PlaceReceivedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * One page of the reviews of a place.
     */
    public void getPlaceEndorseList(int placeId, int pageNo, int pageSize) {
        // Must be set before the enqueue, because onSuccess reads it to send the result to
        // OnEndorsementReceived.
        requestType = "GET_PLACE_ENDORSEMENTS";
        try {
            JSONObject body = new JSONObject();
            body.put("PlaceId", placeId);
            body.put("PageNo", pageNo);
            body.put("PageSize", pageSize);
            body.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            APIClient.getApiClient().getApiService().getPlaceEndorseList(
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One page of places matching the filter; the list goes to OnDataReceived(null, places). The
     * tag names the request for cancelRequest.
     */
    public void searchPlacesResult(SearchFilterRequestModel filterModel, String tag) {
        // Cancels any call already pending under the same tag, so only the latest search for a tag
        // reaches the listener.
        RetrofitApiCallback.cancel(tag);
        APIClient.getApiClient().getApiService().searchPlaces(filterModel).enqueue(new RetrofitApiCallback<PlaceResponseModel>(tag) {
            @Override
            public void onSuccess(Call<PlaceResponseModel> call, Response<PlaceResponseModel> response) {
                // A successful response delivers the place list. Otherwise the server's message is
                // passed on, or a generic localized error if there is none.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    listener.OnDataReceived(null, response.body().getObjectList());
                } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                    listener.OnError(response.body().getMessage());
                } else {
                    listener.OnError(context.getString(R.string.error_unable_perform_action));
                }
            }

            @Override
            public void onRequestFailure(String message) {
                listener.OnError(message);
            }
        });
    }

    public void getPlaceDetail(String filePath) {

    }

    // get promotion banner
    public void getPromotionBanner(Context mContext, final PlaceReceivedListener listener) {
        try {

            String userId = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jsonPost = new JSONObject();
            jsonPost.put("Module", 0);
            jsonPost.put("UserID", userId);

            String requestBody = jsonPost.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            APIClient.getApiClient().getApiService().getPromotionalBanner(body).enqueue(new RetrofitApiCallback<PlaceResponseModel>() {
                @Override
                public void onSuccess(Call<PlaceResponseModel> call, Response<PlaceResponseModel> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isSuccess()) {
                                listener.OnResponseReceived(response.body());
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String message = response.body().getMessage();
                                    listener.OnError(message);
                                } else {
                                    // An empty string tells the listener the call failed without
                                    // giving it any text to show.
                                    listener.OnError("");
                                }
                            }

                        } else {
                            listener.OnError("");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    listener.OnError(message);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // cancel request

    public void cancelRequest(String type) {
        try {
            RetrofitApiCallback.cancel(type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Call<PlaceResponseModel> call, Response<PlaceResponseModel> response) {
        Log.d(TAG, "response:" + response);
        try {
            if (response.isSuccessful()) {
                // A requestType that matches no case delivers nothing to the listener.
                switch (requestType) {
                    case "GET_BOOKMARK_PLACES":
                        try {
                            requestType = "";
                            // isSuccess is called before the null check, so a null body throws, is
                            // caught just below, and the listener receives nothing.
                            if (response.body().isSuccess() && response.body() != null) {
                                Gson gson = new Gson();
                                ArrayList<PlaceObjectModel> list = response.body().getObjectList();
                                // A missing list is ignored, with no error reported.
                                if (list != null) {
                                    listener.OnDataReceived(null, list);
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String message = response.body().getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        listener.OnError(message);
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case "GET_PLACE_IMAGES":
                        try {
                            requestType = "";
                            if (response.body().isSuccess()) {
                                ArrayList imageList = response.body().getObjectImageList();
                                Log.d(TAG, "Image List Size:" + (imageList != null ? imageList.size() : 0));
                                if (imageList != null) {
                                    // The images are wrapped in a new PlaceObjectModel and sent as
                                    // the first argument with a null list, the reverse of the
                                    // bookmark branch, so listeners must check which argument is
                                    // set.
                                    PlaceObjectModel dataBean = new PlaceObjectModel();
                                    dataBean.setObject_Image(imageList);
                                    listener.OnDataReceived(dataBean, null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {

                                    String message = response.body().getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        listener.OnError(message);
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case "GET_PLACE_ENDORSEMENTS":
                        requestType = "";
                        // An unsuccessful endorsement reply without a message reaches the listener
                        // as neither data nor error.
                        if (response.body() != null && response.body().isSuccess()) {
                            listener.OnEndorsementReceived(response.body().getEndorsementList());
                        } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                            listener.OnError(response.body().getMessage());
                        }
                        break;
                }
            } else {
                // Retrofit leaves the body null for non-2xx responses, so the generic localized
                // message is usually the one that gets used here.
                String message = context.getString(R.string.error_unable_perform_action);
                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                    message = response.body().getMessage();
                }
                Log.e("", " error message ..." + message);
                try {
                    switch (requestType) {
                        case "GET_BOOKMARK_PLACES":

                            break;

                    }
                    // The type is cleared before reporting, so this failed request does not steer
                    // the next response.
                    requestType = "";
                    listener.OnError(message);

                } catch (Exception ex) {
                    listener.OnError(message);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(String message) {
        Log.e("Error", "Error: " + message);
        listener.OnError(message);
    }

}
