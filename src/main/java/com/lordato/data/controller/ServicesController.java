/*
 * Builds JSON request bodies, sends them asynchronously through Retrofit, and turns each reply
 * into a call on a listener. A reply that reports success goes to onSuccess with its body; a
 * failure that carries a server message goes to onError with that message; anything else goes to
 * onError with an empty string. Most requests use the shared client from APIClient. Ticket,
 * order-detail and event-detail requests build a copy of its Retrofit client pointed at the ticket
 * base URL from the cached app settings, and likes go through ServicesCommentApiClient. Every
 * method returns at once, and results arrive later through a RetrofitApiCallback built for the
 * request's URL.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;

import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.ServicesCommentApiClient;
import com.lordato.data.remote.apiservice.IApiService;
import com.lordato.data.remote.response.DuaResponseModel;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.CommentReceiverListener;
import com.lordato.listener.DuasListener;
import com.lordato.listener.ServiceListener;
import com.lordato.model.SalamEventResponseModel;
import com.lordato.model.TicketResponseModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicesController extends BaseController{

    private CommentReceiverListener listener;
    private String TAG = TrustedController.class.getSimpleName();
    /**
     * Holds the Context from the most recent getList, getDuaList, getTicketList, getOrderDetailApi
     * or getSalamEventDetails call, because each of those overwrites it.
     */
    private Context context;

    /**
     * Starts the GET request in getOffersEvents straight away. No listener is stored on this
     * controller; the given one receives the result directly.
     */
    public void setEventsOffersListener(Context context,final ServiceListener serviceListener,String url) {
        getOffersEvents(context,serviceListener,url);
    }

    /**
     * Posts a paged, filtered list request built from the arguments. pageNo and pageSize are sent
     * as given, with no range check.
     */
    public void getList(Context context,final ServiceListener serviceListener, String url, int pageNo, int pageSize, int category_id, boolean getFav) {
        try {
            this.context=context;
            JSONObject params = new JSONObject();
            params.put("PageNo", pageNo);
            params.put("PageSize", pageSize);
            // A category_id of 0 means no category filter. Putting null removes the CategoryId
            // mapping from the JSONObject, so the body then has no CategoryId key at all, whereas
            // category 4 is sent as CategoryId 4.
            if(category_id == 0) {
                params.put("CategoryId", null);
            }else {
                params.put("CategoryId", category_id);
            }
            params.put("GetFavourite", getFav);
            // The language code is 2 when the danish boolean resource is true and 1 otherwise.
            // getDuaList and postData use the same rule.
            params.put("Language", context.getResources().getBoolean(R.bool.danish) ? 2 : 1);
            // The user id comes from the session singleton at call time, so it reflects whoever is
            // logged in when the request is built.
            params.put("UserID", SessionHandler.INSTANCE.getLoggedUserId());
            Log.d("URL", "" + params.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , (params.toString()));
            // body.toString() prints the RequestBody object rather than its JSON text; the JSON
            // appears in the log line above.
            Log.d("URL: %url", url + "\n" + body.toString());
            // enqueue returns immediately, and the outcome reaches the listener only through this
            // callback.
            APIClient.getApiClient().getApiService().servicePostApi(url ,body).enqueue(new RetrofitApiCallback<ServicesResponseModel>(url) {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        // A non-2xx HTTP reply calls no listener method here, so the caller hears
                        // neither onSuccess nor onError for it.
                        if(response.isSuccessful()) {
                            try {
                                // The body is checked for null before isSuccess, so a 2xx reply
                                // with no body falls to the last branch and produces onError with
                                // an empty string.
                                if (response.body() != null && response.body().isSuccess()) {
                                    serviceListener.onSuccess(response.body());
                                } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    serviceListener.onError(errorMessage);
                                } else {
                                    serviceListener.onError("");
                                }
                            }catch (Exception e) {
                                // An exception thrown inside the listener's own handler is printed
                                // here and not passed on.
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    // The transport error text is only logged. The listener gets an empty string,
                    // the same value as a server failure with no message.
                    Log.e("Error","Error: "+errorMessage);
                    if(serviceListener != null) {
                        serviceListener.onError("");
                    }
                }
            });
        } catch (JSONException e) {
            // If building the params fails, nothing is sent and no listener method is called.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same body layout and reply mapping as the paged getList, but posts through
     * duaPostApi and reports DuaResponseModel replies to a DuasListener.
     */
    public void getDuaList(Context context,final DuasListener duasListener, String url, int pageNo, int pageSize, int category_id, boolean getFav) {
        try {
            this.context=context;
            JSONObject params = new JSONObject();
            params.put("PageNo", pageNo);
            params.put("PageSize", pageSize);
            if(category_id == 0) {
                params.put("CategoryId", null);
            }else {
                params.put("CategoryId", category_id);
            }
            params.put("GetFavourite", getFav);
            params.put("Language", context.getResources().getBoolean(R.bool.danish) ? 2 : 1);
            params.put("UserID", SessionHandler.INSTANCE.getLoggedUserId());
            Log.d("URL", "" + params.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , (params.toString()));
            Log.d("URL: %url", url + "\n" + body.toString());
            APIClient.getApiClient().getApiService().duaPostApi(url ,body).enqueue(new RetrofitApiCallback<DuaResponseModel>(url) {
                @Override
                public void onSuccess(Call<DuaResponseModel> call, Response<DuaResponseModel> response) {
                    try {
                        if(response.isSuccessful()) {
                            try {
                                if (response.body() != null && response.body().isSuccess()) {
                                    duasListener.onSuccess(response.body());
                                } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    duasListener.onError(errorMessage);
                                } else {
                                    duasListener.onError("");
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error","Error: "+errorMessage);
                    if(duasListener != null) {
                        duasListener.onError("");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's params exactly as given; no user id or language is added. The reply is
     * mapped the same way as in getList.
     */
    public void getTicketList(Context context,final ServiceListener serviceListener, String url, JSONObject params) {
        try {
            this.context=context;
            Log.d("URL", "" + params.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , (params.toString()));
            Log.d("URL: %url", url + "\n" + body.toString());
            // Ticket endpoints are served from the ticket base URL in the app settings
            Retrofit retrofit=APIClient.getApiClient().getRetrofitClient()
                    .newBuilder()
                    .baseUrl(LocalCacheDataHandler.getAppSettings(context).getSalamTicketURL())
                    .build();
            // A new Retrofit copy and IApiService proxy are built on every call, so a changed
            // ticket URL in the cached settings takes effect on the next request.
            retrofit.create(IApiService.class).servicePostApi(url ,body).enqueue(new RetrofitApiCallback<ServicesResponseModel>(url) {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        if(response.isSuccessful()) {
                            try {
                                // The body is not null-checked here. A 2xx reply with no body ends
                                // in the inner catch, and no listener method runs.
                                if (response.body().isSuccess()) {
                                    serviceListener.onSuccess(response.body());
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    serviceListener.onError(errorMessage);
                                } else {
                                    serviceListener.onError("");
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error","Error: "+errorMessage);
                    if(serviceListener != null) {
                        serviceListener.onError("");
                    }
                }
            });
        } catch (Exception e) {
            // An invalid or null ticket base URL makes baseUrl throw, and so do missing app
            // settings; the exception is printed and no request is made.
            e.printStackTrace();
        }
    }


    /**
     * Fetches a ticket order by GET from the ticket base URL and reports it to a ServiceListener.
     */
    public void getOrderDetailApi(Context context,final ServiceListener serviceListener,String url) {
        try {
            this.context = context;
            Log.d("URL: %url", url);
            Retrofit retrofit = APIClient.getApiClient().getRetrofitClient()
                    .newBuilder()
                    .baseUrl(LocalCacheDataHandler.getAppSettings(context).getSalamTicketURL())
                    .build();
            retrofit.create(IApiService.class).ticketGetApi(url).enqueue(new RetrofitApiCallback<TicketResponseModel>(url) {
                @Override
                public void onSuccess(Call<TicketResponseModel> call, Response<TicketResponseModel> response) {
                    try {
                        if(response.isSuccessful()) {
                            try {
                                if (response.body().isSuccess()) {
                                    // ticketGetApi yields a TicketResponseModel, so a new
                                    // ServicesResponseModel carries the success flag and the data
                                    // as ticket data. The listener therefore receives the same
                                    // model type as the other methods, but the reply's message is
                                    // not copied.
                                    ServicesResponseModel servicesResponseModel = new ServicesResponseModel();
                                    servicesResponseModel.setSuccess(response.body().isSuccess());
                                    servicesResponseModel.setTicketData(response.body().getData());
                                    serviceListener.onSuccess(servicesResponseModel);
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    serviceListener.onError(errorMessage);
                                } else {
                                    serviceListener.onError("");
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Unlike the POST methods, a non-2xx reply here calls onError with an
                            // empty string.
                            serviceListener.onError("");
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error", "Error: " + errorMessage);
                    if (serviceListener != null) {
                        // Here the listener gets the callback's own error text, where the POST
                        // methods pass an empty string.
                        serviceListener.onError(errorMessage);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as getOrderDetailApi, but calls getSalamEventApi and stores the reply
     * data in the wrapper's event model field.
     */
    public void getSalamEventDetails(Context context,final ServiceListener serviceListener,String url) {
        try {
            this.context = context;
            Log.d("URL: %url", url);
            Retrofit retrofit = APIClient.getApiClient().getRetrofitClient()
                    .newBuilder()
                    .baseUrl(LocalCacheDataHandler.getAppSettings(context).getSalamTicketURL())
                    .build();
            retrofit.create(IApiService.class).getSalamEventApi(url).enqueue(new RetrofitApiCallback<SalamEventResponseModel>(url) {
                @Override
                public void onSuccess(Call<SalamEventResponseModel> call, Response<SalamEventResponseModel> response) {
                    try {
                        if(response.isSuccessful()) {
                            try {
                                if (response.body().isSuccess()) {
                                    ServicesResponseModel servicesResponseModel = new ServicesResponseModel();
                                    servicesResponseModel.setSuccess(response.body().isSuccess());
                                    servicesResponseModel.setSalamEventModel(response.body().getData());
                                    serviceListener.onSuccess(servicesResponseModel);
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    serviceListener.onError(errorMessage);
                                } else {
                                    serviceListener.onError("");
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            serviceListener.onError("");
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error", "Error: " + errorMessage);
                    if (serviceListener != null) {
                        serviceListener.onError(errorMessage);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends caller-built params after adding the user id. The caller's JSONObject is changed in
     * place, and put replaces any UserId it already held.
     */
    public void getList(Context context,final ServiceListener serviceListener, String url, JSONObject params) {
        try {
            this.context=context;
            // The key here is spelled UserId, not the UserID used by the paged getList, getDuaList
            // and postData.
            params.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            Log.d("URL", "" + params.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , (params.toString()));
            Log.d("URL: %url", url + "\n" + body.toString());
            APIClient.getApiClient().getApiService().servicePostApi(url ,body).enqueue(new RetrofitApiCallback<ServicesResponseModel>(url) {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        if(response.isSuccessful()) {
                            try {
                                if (response.body().isSuccess()) {
                                    serviceListener.onSuccess(response.body());
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    serviceListener.onError(errorMessage);
                                } else {
                                    serviceListener.onError("");
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error","Error: "+errorMessage);
                    if(serviceListener != null) {
                        serviceListener.onError("");
                    }
                }
            });
        } catch (Exception e) {
            // A null params throws on put and is printed here; nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET with no body and maps the reply the same way as the POST methods. It has no try
     * block, so an exception while building the call reaches the caller.
     */
    public void getOffersEvents(Context context,final ServiceListener serviceListener, String url) {
        Log.e("request","request: "+url);
        APIClient.getApiClient().getApiService().serviceGetApi(url).enqueue(new RetrofitApiCallback<ServicesResponseModel>(url) {
            @Override
            public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                try {
                    if(response.isSuccessful()) {
                        try {
                            if (response.body().isSuccess()) {
                                serviceListener.onSuccess(response.body());
                            } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                String errorMessage = response.body().getMessage();
                                serviceListener.onError(errorMessage);
                            } else {
                                serviceListener.onError("");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestFailure(String errorMessage) {
                Log.e("Error","Error: "+errorMessage);
                if(serviceListener != null) {
                    serviceListener.onError("");
                }
            }
        });
    }

    /**
     * Adds Language and UserID to the caller's params, changing that object in place, then posts
     * them. For example, params holding Id 5 on a danish build are sent with Id 5, Language 2 and
     * UserID set to the logged-in user's id.
     */
    public void postData(Context context, final ServiceListener serviceListener, String url, JSONObject params) {
        try {
            int langID=1;
            if(context.getResources().getBoolean(R.bool.danish)) {
                langID = 2;
            }
            Log.d("URL: %url", url);
            // A null params becomes an empty object, so the body then holds only Language and
            // UserID.
            if (params == null) {
                params = new JSONObject();
            }
            params.put("Language", langID);
            params.put("UserID", SessionHandler.INSTANCE.getLoggedUserId());
            Log.d("TAG",url+":"+params.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , (params.toString()));
            Log.d("URL: %url", body.toString());

            APIClient.getApiClient().getApiService().servicePostApi(url ,body).enqueue(new RetrofitApiCallback<ServicesResponseModel>(url) {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        if(response.isSuccessful()) {
                            try {
                                if (response.body().isSuccess()) {
                                    serviceListener.onSuccess(response.body());
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    serviceListener.onError(errorMessage);
                                } else {
                                    serviceListener.onError("");
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error","Error: "+errorMessage);
                    if(serviceListener != null) {
                        serviceListener.onError("");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a favourite change with a PUT to a fixed path. isFavorite is not sent; it is only
     * handed back to markFavorite together with serviceId.
     */
    public void markFavoriteServices(Context context,final ServiceListener serviceListener, int serviceId, int serviceType, boolean isFavorite) {
        try {
            JSONObject params = new JSONObject();
            params.put("ServiceId", serviceId);
            params.put("ServiceType", serviceType);
            params.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            Log.d("TAG",""+params.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , (params.toString()));
            String url = "api/Services/Favourite";
            Log.d("URL: %url", url + "\n" + body.toString());
            APIClient.getApiClient().getApiService().servicePutApi(url, body).enqueue(new RetrofitApiCallback<ServicesResponseModel>(url) {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        if(response.isSuccessful()) {
                            try {
                                // Both a success and a failure that carries a message go to
                                // markFavorite with the same arguments. The listener must read
                                // isSuccess on the body to tell them apart; only a failure with no
                                // message reaches onError.
                                if (response.body().isSuccess()) {
                                    serviceListener.markFavorite(response.body(), serviceId, isFavorite,false);
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    response.body().getMessage();
                                    serviceListener.markFavorite(response.body(), serviceId, isFavorite,false);
                                } else {
                                    serviceListener.onError("");
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error","Error: "+errorMessage);
                    if(serviceListener != null) {
                        serviceListener.onError("");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a like with a PUT through ServicesCommentApiClient, which is a different client from
     * the rest of this controller. isLiked is not in the body; it only decides whether reward
     * points are added.
     */
    public void likeServicePost(Context context, final ServiceListener serviceListener, int servicesType, int Id, boolean isLiked) {
        try {
            String userID = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject params = new JSONObject();
            params.put("ServiceId",Id);
            params.put("UserID", userID);
            params.put("ServiceType", servicesType);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8") , (params.toString()));
            String url = "service/like";
            ServicesCommentApiClient.INSTANCE.getApiService().servicePutApi(url ,body).enqueue(new RetrofitApiCallback<ServicesResponseModel>(url) {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        if(response.isSuccessful()) {
                            try {
                                if (response.body() != null && response.body().isSuccess()) {
                                    // Liking a service of type 11 earns reward points
                                    if(isLiked) {
                                        // Points are added before the listener hears of the
                                        // success, and only when isLiked is true and servicesType
                                        // is 11. For example, type 11 with isLiked false sends the
                                        // same request but awards nothing.
                                        if(servicesType == 11) {
                                            RewardManager.getInstance().addPointsAgainstUser("LDW");
                                        }
                                    }
                                    // Every path in this method null-checks the listener, so a
                                    // null listener is allowed here.
                                    if (serviceListener != null) {
                                        serviceListener.onSuccess(response.body());
                                    }
                                } else if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                    String errorMessage = response.body().getMessage();
                                    if (serviceListener != null) {
                                        serviceListener.onError(errorMessage);
                                    }
                                } else {
                                    if (serviceListener != null) {
                                        serviceListener.onError("");
                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error","Error: "+errorMessage);
                    if(serviceListener != null) {
                        serviceListener.onError("");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
