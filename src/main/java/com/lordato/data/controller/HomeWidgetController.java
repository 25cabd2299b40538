/*
 * Builds JSON request bodies for widget endpoints, each carrying the logged-in user's ID from
 * SessionHandler, and for the followed-widget and follow-toggle endpoints enqueues them through
 * the shared APIClient with Retrofit callbacks. The home and sub-widget builders only assemble and
 * log their body, and the home builder also reports JSON failures to the constructor's listener
 * with an empty message. The follow calls take a ServiceListener per call instead. A successful
 * follow toggle is broadcast through LocalMessageManager rather than reported to that listener.
 * Calls share nothing but the context and listener given to the constructor.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.login.widget.ProfilePictureView;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.ServiceListener;
import com.lordato.listener.WidgetDataListener;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The context supplies the danish flag and the cached app settings; the listener is used only on
 * getHomeWidgetList's JSON error path.
 */
public class HomeWidgetController extends BaseController {


    private Context context;
    /**
     * May be null; every use checks it first.
     */
    private WidgetDataListener listener;


    public HomeWidgetController(Context context, WidgetDataListener listener) {
        this.context = context;
        this.listener = listener;

    }

    //HOME WIDGETS


    public void getHomeWidgetList(UserLocationModel userLocation) {
        // Assembles the api/widgets/Sorted body from UserID, an optional location block and
        // Language, then logs it.
        try {
            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonData = new JSONObject();
            jsonData.put("UserID", userId);
            // Location is added only when the model exists and at least one coordinate is
            // positive: latitude 0 with longitude 12.5 still qualifies, while a location with both
            // coordinates zero or negative is sent without Latitude, Longitude and Radius.
            if (userLocation != null && (userLocation.getLatitude() > 0d || userLocation.getLongitude() > 0d)) {
                String lat;
                String lng;
                // Fixed symbols keep '.' as the decimal point whatever the device locale, so a
                // locale that writes decimals with a comma cannot change the coordinate text.
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                symbols.setDecimalSeparator('.');
                symbols.setGroupingSeparator('.');
                // At most five fraction digits, with trailing zeros dropped: 12.50000 formats as
                // "12.5".
                DecimalFormat coordinateFormat = new DecimalFormat("##.#####", symbols);
                // DOWN truncates toward zero instead of rounding, so 55.6761289 becomes "55.67612"
                // rather than "55.67613".
                coordinateFormat.setRoundingMode(RoundingMode.DOWN);
                lng = coordinateFormat.format(userLocation.getLongitude());
                lat = coordinateFormat.format(userLocation.getLatitude());
                // Coordinates go into the JSON as strings, not numbers.
                jsonData.put("Latitude", lat);
                jsonData.put("Longitude", lng);

                // Radius is read from the locally cached app settings, so it reflects whatever
                // settings were last stored.
                jsonData.put("Radius", LocalCacheDataHandler.getAppSettings(context).getDataUpdateModel().getSearchRadius());
            }
            // Language is 2 when the danish boolean resource is true, otherwise 1.
            jsonData.put("Language", context.getResources().getBoolean(R.bool.danish) ? 2 : 1);
            Log.d("URL: %url", "api/widgets/Sorted\n"+RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData.toString()).toString());

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure reaches the listener with an empty message, and only when a listener
            // was given.
            if (listener != null) {
                listener.onError("");
            }
        }
    }
    public void getSubWidgetList(int sectionId) {
        // Assembles the api/widgets/SubWidgets body for one section from UserID, WidgetSectionID
        // and Language; a JSON failure here is only printed and the listener is not told.
        try {
            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonData = new JSONObject();
            jsonData.put("UserID", userId);
            jsonData.put("WidgetSectionID", sectionId);
            jsonData.put("Language", context.getResources().getBoolean(R.bool.danish) ? 2 : 1);
            Log.d("TAG", "response:" + "api/widgets/SubWidgets" + jsonData.toString());
            Log.d("URL: %url", "api/widgets/SubWidgets\n"+RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData.toString()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts UserID, OtherUserID and Language to api/widgets/Followed and reports to
     * serviceListener: onSuccess with the body only when the server flags success, otherwise
     * onError with the server's message or an empty string.
     */
    public void getFollowWidgets(ServiceListener serviceListener,String mOtherID,int nextCallcheckerIndex,int nextPageNumber) {

        try {
            int language = context.getResources().getBoolean(R.bool.danish) ? 2 : 1;
            JSONObject jsonData = new JSONObject();
            jsonData.put("UserID", SessionHandler.INSTANCE.getLoggedUserId());
            jsonData.put("OtherUserID", mOtherID);
            // Language is sent as a string here, while the widget list builders put it as an
            // integer.
            jsonData.put("Language", language + "");
            Log.d(ProfilePictureView.TAG, " url:"+"api/widgets/Followed" + ":" + jsonData.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData.toString());

            Log.d("URL: %url", "api/widgets/Followed\n"+body.toString());
            APIClient.getApiClient().getApiService().getFollowingWidgetList(body).enqueue(new RetrofitApiCallback<ServicesResponseModel>("api/widgets/Followed") {

                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        String message;
                        try {
                            // The HTTP-success and HTTP-error branches map to the same messages,
                            // so a 2xx reply whose body has isSuccess false is still an error.
                            if (response.isSuccessful()) {
                                if (response.body() != null && response.body().isSuccess()) {
                                    serviceListener.onSuccess(response.body());
                                } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                    message = response.body().getMessage();
                                    serviceListener.onError(message);
                                } else {
                                    serviceListener.onError("");
                                }
                            } else {
                                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                    message = response.body().getMessage();
                                    serviceListener.onError(message);
                                } else {
                                    serviceListener.onError("");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error", "Error: " + errorMessage);
                    // The transport error text is only logged; the listener receives an empty
                    // message.
                    serviceListener.onError("");
                }
            });

        }catch (Exception e){
            // If building or enqueuing throws, only the trace is printed and serviceListener is
            // not called.
            e.printStackTrace();
        }



    }


    /**
     * Sends the model's ID and its isFollowed value as the requested state to api/Follow/Widget.
     * On server success the model is sent through LocalMessageManager with message id 30 and with
     * Widgets_Following_Refresh, and serviceListener is not called; every failure path calls
     * markFavorite with false as the last argument.
     */
    public void markFollowed(ServiceListener serviceListener, HomeWidgetModel homeWidgetModel) {
        try {
            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonData = new JSONObject();
            jsonData.put("UserId", userId);
            jsonData.put("WidgetSectionID", homeWidgetModel.getID());
            jsonData.put("IsFollowed", homeWidgetModel.isFollowed());
            Log.d(ProfilePictureView.TAG, " url:"+"api/Follow/Widget" + ":" + jsonData.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData.toString());
            Log.d("URL: %url", "api/Follow/Widget\n"+body.toString());
            APIClient.getApiClient().getApiService().markFollowWidgets(body).enqueue(new RetrofitApiCallback<ServicesResponseModel>("api/Follow/Widget") {

                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {

                        try {
                            // The body must be non-null before isSuccess is read; an empty 2xx
                            // body and any HTTP error both take the else branch.
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    if (response.body().isSuccess()) {
                                        LocalMessageManager.getInstance().send(30, homeWidgetModel);
                                        LocalMessageManager.getInstance().send(AppConstants.Widgets_Following_Refresh, homeWidgetModel);
                                    } else {
                                        // Server refusal: the model's isFollowed value is passed
                                        // unchanged.
                                        serviceListener.markFavorite(response.body(), homeWidgetModel.getID(), homeWidgetModel.isFollowed(), false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Here the body passed on may be null, and the follow flag is
                                // inverted, so a model with isFollowed true reports false.
                                serviceListener.markFavorite(response.body(), homeWidgetModel.getID(), !homeWidgetModel.isFollowed(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error", "Error: " + errorMessage);
                    // No response exists on transport failure, so a new model with success false
                    // is passed, and the follow flag goes unchanged.
                    ServicesResponseModel responseModel = new ServicesResponseModel();
                    responseModel.setSuccess(false);
                    serviceListener.markFavorite(responseModel, homeWidgetModel.getID(), homeWidgetModel.isFollowed(), false);
                }
            });


        } catch (JSONException e) {
            // Only JSON building errors land here; serviceListener is not notified.
            e.printStackTrace();
        }
    }


}
