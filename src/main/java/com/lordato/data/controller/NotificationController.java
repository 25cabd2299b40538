/*
 * Moves a user's notifications between the server, the local database and UI observers. Network
 * methods build a JSON body around the logged-in user id and report results by posting to a
 * MutableLiveData; postValue lets the Retrofit callback thread hand the value to the main thread.
 * Local database writes are fire-and-forget RxJava 1 Completables, each on a new thread with its
 * result ignored, while fetchFromDB reads synchronously on the caller's thread. Clearing the badge
 * is a chain: a server call, then clearLocalBadgeData, which zeroes three stored counters and
 * notifies listeners by local broadcast and LocalMessageManager.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.NotifyDBManager;
import com.lordato.data.remote.NotificationApiClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.request.NotificationRequestModel;
import com.lordato.data.remote.response.AbstractApiResponse;
import com.lordato.data.remote.response.NotificationResponseModel;
import com.lordato.data.repo.NotificationsRepository;
import com.lordato.model.NotificationModel;
import com.lordato.utils.Log;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Completable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class NotificationController extends BaseController {

    /**
     * Posts to the listener only when the HTTP status is 2xx. On a non-2xx status, a transport
     * failure or an exception while building the body, nothing is posted, so observers get no
     * signal either way.
     */
    public void readNotificationById(Context context, String notificationId,
                                     MutableLiveData<NotificationResponseModel> listener) {
        try {

            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            Log.d("TAG", "request:" + "api/Notification/UpdateReadStatus");

            JSONObject jsonPost = new JSONObject();
            jsonPost.put("UserId", userId);
            jsonPost.put("NotificationId", notificationId);

            String requestBody = jsonPost.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            Log.e("TAG: %url", jsonPost.toString());
            // The string given to RetrofitApiCallback tags the request; the class uses the same
            // kind of tag in RetrofitApiCallback.cancel, as cancelNotificationRequest does.
            NotificationApiClient.getApiClient(context).getApiService().markNotificationReadById(body).enqueue(new RetrofitApiCallback<NotificationResponseModel>("api/Notification/UpdateReadStatus") {
                @Override
                public void onSuccess(Call<NotificationResponseModel> call, Response<NotificationResponseModel> response) {
                    Log.d("read notification: %r", response.toString());
                    NotificationResponseModel responseModel = null;
                    if (response.isSuccessful()) {
                        responseModel = response.body();
                        // A successful response with an empty body posts null here.
                        listener.postValue(responseModel);

                    }
                }


                @Override
                public void onRequestFailure(String message) {
                    Log.e("Error", "Error: " + message);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // replace the stored notifications with a new list

    public void deleteNSaveNotifications(final Context context, ArrayList<NotificationModel> newList) {
        // The delete and the save run in one action, so on that thread the old list is always gone
        // before the new one is written. Separate calls each get their own new thread, though, so
        // two calls made back to back are not ordered against each other.
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                NotifyDBManager.getInstance(context).deleteNotificationList();
                NotifyDBManager.getInstance(context).saveNotificationList(newList);
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    // delete notifications over the stored limit
    public void deleteOverLimitNotify(final Context context) {
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                NotifyDBManager.getInstance(context).deleteOverLimitNotify();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();

    }

    // save notification in local database;

    public void saveNotificationList(final Context context, final ArrayList<NotificationModel> arrayList) {
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                NotifyDBManager.getInstance(context).saveNotificationList(arrayList);
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
    }

    // get All notification list from database
    public ArrayList<NotificationModel> fetchFromDB(Context context) {

        // Unlike the write methods, this runs on the caller's thread, so it should not be called
        // from the main thread if the database read is slow.
        return NotifyDBManager.getInstance(context).getNotificationList();
    }

    // get notification from server
    public void fetchFromServer(final Context context,
                                final NotificationRequestModel requestModel,
                                final MutableLiveData<NotificationResponseModel> listener) {
        // The user id is written into the caller's requestModel, so the same object comes back
        // changed.
        String userId = SessionHandler.INSTANCE.getLoggedUserId();

        try {
            Gson gson = new Gson();
            requestModel.setUserId(userId);
            String requestBody = gson.toJson(requestModel);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            Log.e("URL: %url", body.toString());
            Call<NotificationResponseModel> call = NotificationApiClient.getApiClient(context).getApiService().getNotificationList(body);
            // This tag must match the one in cancelNotificationRequest, or cancelling will not
            // reach this call.
            call.enqueue(new RetrofitApiCallback<NotificationResponseModel>("api/Notification/GetUserNotifications") {
                @Override
                public void onSuccess(Call<NotificationResponseModel> call, Response<NotificationResponseModel> response) {
                    Log.d("TAG", "call: " + call.request().toString());
                    NotificationResponseModel responseModel = response.body();
                    if (response.isSuccessful()) {
                        if (responseModel != null && responseModel.getData() != null) {
                            // The request type is copied onto the response so observers sharing
                            // one LiveData can tell which fetch produced it.
                            responseModel.setRequestType(requestModel.getRequestType());
                            // newest notifications first
                            Collections.sort(responseModel.getData(), new Comparator<NotificationModel>() {
                                @Override
                                public int compare(NotificationModel t1, NotificationModel t2) {
                                    // Reversed compareTo sorts by activity time, newest first: if
                                    // t2 is later than t1 the result is positive, so t1 is placed
                                    // after t2.
                                    return t2.getActivityDateTime().compareTo(t1.getActivityDateTime());
                                }
                            });
                            listener.postValue(responseModel);

                        } else {
                            // A 2xx response with no body or no data becomes a synthetic failure
                            // that keeps the request type but has no message.
                            responseModel = new NotificationResponseModel();
                            responseModel.setSuccess(false);
                            responseModel.setRequestType(requestModel.getRequestType());
                            listener.postValue(responseModel);
                        }
                    } else {
                        // Retrofit gives a null body for non-2xx responses, so this usually posts
                        // null and the request type is lost.
                        listener.postValue(responseModel);
                    }

                }

                @Override
                public void onRequestFailure(String message) {
                    Log.e("Error", "Error: " + message);
                    Log.d("TAG", "call: " + call.request().toString());
                    // On a transport failure observers get the localized connection-error text
                    // with success false and the original request type.
                    NotificationResponseModel responseModel = new NotificationResponseModel();
                    responseModel.setMessage(context.getString(R.string.internet_connection_error));
                    responseModel.setSuccess(false);
                    responseModel.setRequestType(requestModel.getRequestType());
                    listener.postValue(responseModel);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stops a pending fetchFromServer through its tag; readNotificationById and getBadgeCount use
     * other tags or none and are not affected.
     */
    public void cancelNotificationRequest() {
        RetrofitApiCallback.cancel("api/Notification/GetUserNotifications");
        Log.e("cancelRequest:", "api/Notification/GetUserNotifications");
    }

    // clear badge
    public void clearBadge(Context mContext) {
        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        Log.d("TAG", "request:" + userId);

        // The local badge data is cleared in onSuccess whatever the HTTP status, because no
        // isSuccessful check is made. On a transport failure the local counts stay as they are.
        NotificationApiClient.getApiClient(mContext).getApiService().clearBagdeNotification(userId).enqueue(new RetrofitApiCallback<AbstractApiResponse>("api/Notification/ClearBadge/{userId}") {
            @Override
            public void onSuccess(Call<AbstractApiResponse> call, Response<AbstractApiResponse> response) {
                Log.d("read notification: %r", response.toString());
                clearLocalBadgeData(mContext);
            }

            @Override
            public void onRequestFailure(String message) {
                Log.e("Error", "Error: " + message);
            }

        });
    }

    public void clearLocalBadgeData(Context mContext) {
        // All three stored badge counters are set to zero, so the next badge calculation starts
        // from nothing.
        NotificationsRepository.saveBadgeCount(mContext, "Pre_Server_Notify_Badge", 0);
        NotificationsRepository.saveBadgeCount(mContext, "Pre_Local_Notify_Badge", 0);
        NotificationsRepository.saveBadgeCount(mContext, "Pre_Label_Notify_Badge", 0);
        // The broadcast carries no extras; receivers are expected to reread the stored counts
        // themselves.
        Intent intent = new Intent("BADGE_COUNT_BROADCAST_RECEIVER");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // message id for a badge update
        LocalMessageManager.getInstance().send(AppConstants.Hide_Activity_Badge);
    }


    /**
     * Uses a plain Retrofit Callback, so this request has no tag and cannot be cancelled through
     * RetrofitApiCallback.cancel. Only a 2xx response with a body is posted; every other outcome
     * is just logged.
     */
    public void getBadgeCount(Context mContext, MutableLiveData<NotificationResponseModel> liveData) {
        try {
            JSONObject jsonPost = new JSONObject();
            jsonPost.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());

            String requestBody = jsonPost.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
            NotificationApiClient.getApiClient(mContext).getApiService().getBadgeApi(body).enqueue(new Callback<NotificationResponseModel>() {
                @Override
                public void onResponse(Call<NotificationResponseModel> call, Response<NotificationResponseModel> response) {
                    try {
                        Log.e(" error message %m", "" + response.toString());
                        if (response.isSuccessful() && response.body() != null) {
                            try {

                                Log.d("BadgeCount: %r", "" + response.body().getBadgeNotificationCount());
                                liveData.postValue(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<NotificationResponseModel> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // update notification by id
    public void updateNotifyById(final Context context, final String notificationId, final boolean isRead) {
        try {
            Completable.fromAction(new Action0() {
                @Override
                public void call() {
                    NotifyDBManager.getInstance(context).updateNotifyById(notificationId, isRead);
                }
            }).subscribeOn(Schedulers.newThread()).subscribe();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
