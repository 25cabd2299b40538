/*
 * Sends trust, block and report requests about other users, and fetches paged trusted-contact
 * lists, as JSON bodies through the shared API client, then passes each outcome to a
 * caller-supplied listener. The controller is its own Retrofit callback for most requests, so a
 * single requestType field records which request was started last, and onSuccess switches on it to
 * choose the handling branch. The position-aware markTrustedUser and getFollowedList use their own
 * anonymous callbacks instead. Which listener field is filled depends on the constructor used, and
 * each path calls only one of them.
 */
package com.lordato.data.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elrirex.IMManager;
import com.google.gson.Gson;
import com.lordato.application.SharedInstance;
import com.lordato.constant.GSConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.handlers.GSManager;
import com.lordato.listener.ServiceListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.listener.TrustedUserReceiverA;
import com.lordato.model.CreateEndorsementModel;
import com.lordato.model.ReportUserRequestModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TrustedController extends RetrofitApiCallback<ServicesResponseModel> {

    /**
     * Routing keys written into requestType before a request is enqueued and matched by the switch
     * statements in the response handlers.
     */
    private final String MARK_TRUSTED_USER = "MARK_TRUSTED_USER";
    private final String GET_TRUSTED_CONTACTS = "GET_TRUSTED_CONTACTS";
    private final String GET_BLOCK_USERS = "GET_BLOCK_USERS";
    private final String MARK_BLOCK_USER = "MARK_BLOCK_USER";
    private final String REPORT_USER = "REPORT_USER";
    private String TAG = TrustedController.class.getSimpleName();
    /**
     * Shared by every request on this instance: a starter sets it just before enqueueing and the
     * matching branch resets it to "" before notifying. With two requests in flight, the later
     * assignment decides the branch for both responses.
     */
    private String requestType;
    /**
     * Filled only by the first constructor; the controller's own onSuccess and onRequestFailure
     * report through it.
     */
    TrustedUserReceiver listener;
    private Context context;
    /**
     * Filled only by the second constructor; only the callback built inside the position-aware
     * markTrustedUser reports through it.
     */
    private TrustedUserReceiverA listenerA;

    /**
     * Use this form when responses should arrive through the controller's own onSuccess; listenerA
     * stays null.
     */
    public TrustedController(Context context, TrustedUserReceiver listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Use this form together with the four-argument markTrustedUser; listener stays null, so the
     * controller's own onSuccess has nothing to notify.
     */
    public TrustedController(Context context, TrustedUserReceiverA listener) {
        this.context = context;
        this.listenerA = listener;
    }

    /**
     * Posts {TrustedUserId, IsTrusted, User:{logged-in user}} with this controller as callback, so
     * the reply goes through the MARK_TRUSTED_USER branch of onSuccess. Any exception while
     * building the body is printed, and no request is sent.
     */
    public void markTrustedUser(String trustedUserId, boolean isTrusted) {
        try {
            String logUserId = SessionHandler.INSTANCE.getLoggedUserId();
            CreateEndorsementModel.User user = new CreateEndorsementModel.User();
            user.setUserId(logUserId);
            Gson gson = new Gson();
            String userJSON = gson.toJson(user, CreateEndorsementModel.User.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TrustedUserId", trustedUserId);
            jsonObject.put("IsTrusted", isTrusted);
            // The Gson string is parsed back into a JSONObject so User nests as an object, not as
            // a quoted string.
            jsonObject.put("User", new JSONObject(userJSON));
            requestType = MARK_TRUSTED_USER;
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/ContactTrusted" + "\n" + body.toString());
            Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().markUserFollowingApi(body);
            // Called after requestType is assigned, so the tag passed is MARK_TRUSTED_USER.
            setTag(requestType);
            call.enqueue(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the same body as the two-argument form, but replies go to listenerA together with
     * position and cellView, so the caller can update the row that started the request.
     */
    public void markTrustedUser(String trustedUserId, boolean isTrusted, final int position, final View cellView) {
        try {
            String logUserId = SessionHandler.INSTANCE.getLoggedUserId();
            CreateEndorsementModel.User user = new CreateEndorsementModel.User();
            user.setUserId(logUserId);
            Gson gson = new Gson();
            String userJSON = gson.toJson(user, CreateEndorsementModel.User.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TrustedUserId", trustedUserId);
            jsonObject.put("IsTrusted", isTrusted);
            jsonObject.put("User", new JSONObject(userJSON));
            requestType = MARK_TRUSTED_USER;
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/ContactTrusted" + "\n" + body.toString());
            Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().markUserFollowingApi(body);
            setTag(requestType);
            // The anonymous callback does not capture requestType; it reads the controller's field
            // when the reply arrives.
            call.enqueue(new RetrofitApiCallback<ServicesResponseModel>() {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            Log.d("response:", response.toString());
                            // Only MARK_TRUSTED_USER is set by this method. The other cases take
                            // effect only if another call on the same controller changed
                            // requestType before this reply arrived.
                            switch (requestType) {
                                case MARK_TRUSTED_USER:
                                    requestType = "";
                                    try {
                                        if (response.body().isSuccess()) {
                                            // Only this position-aware variant records the
                                            // analytics event; the controller's own
                                            // MARK_TRUSTED_USER branch only sets the refresh flag.
                                            GSManager.INSTANCE.setCustomEvent(GSConstants.Events.followFirstUser.toString(), null);
                                            SharedInstance.getInstance().setIsRefresh(true);
                                            listenerA.onDataReceived(null, response.body().isSuccess(), position, cellView);
                                        } else {
                                            // With a server message, listenerA.onError runs first
                                            // and the message is then shown as a short toast on
                                            // the application context. An empty message gives
                                            // onError alone.
                                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                                listenerA.onError();
                                                String message = response.body().getMessage();
                                                Toast.makeText(context.getApplicationContext(), message,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                listenerA.onError();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                case GET_TRUSTED_CONTACTS:
                                    requestType = "";
                                    try {
                                        if (response.body().isSuccess()) {
                                            ArrayList<UserProfileModel> userProfileModels = response.body().getUserList();
                                            listenerA.onDataReceived(userProfileModels, response.body().isSuccess(), position, cellView);
                                        } else {
                                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                                listenerA.onError();
                                                String message = response.body().getMessage();
                                                Toast.makeText(context.getApplicationContext(), message,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                listenerA.onError();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                case GET_BLOCK_USERS:
                                    requestType = "";
                                    try {
                                        if (response.body().isSuccess()) {
                                            List<UserProfileModel> userProfileModels = response.body().getUserList();
                                            Log.d(TAG, "Block User List Size:" + userProfileModels.size());
                                            listenerA.onDataReceived(userProfileModels, response.body().isSuccess(), position, cellView);
                                        } else {
                                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                                listenerA.onError();
                                                String message = response.body().getMessage();
                                                Toast.makeText(context.getApplicationContext(), message,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                listenerA.onError();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                case MARK_BLOCK_USER:
                                    requestType = "";
                                    try {
                                        // Unlike the neighbouring cases, a missing body here is
                                        // checked and leads to onError rather than an exception.
                                        if (response.body() != null && response.body().isSuccess()) {
                                            SharedInstance.getInstance().setIsRefresh(response.body().isSuccess());
                                            listenerA.onDataReceived(null, response.body().isSuccess(), position, cellView);
                                        } else {
                                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                                listenerA.onError();
                                                String message = response.body().getMessage();
                                                Toast.makeText(context.getApplicationContext(), message,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                listenerA.onError();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                case REPORT_USER:
                                    requestType = "";
                                    try {
                                        if (response.body().isSuccess()) {
                                            listenerA.onDataReceived(null, response.body().isSuccess(), position, cellView);
                                        } else {
                                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                                listenerA.onError();
                                                String message = response.body().getMessage();
                                                Toast.makeText(context.getApplicationContext(), message,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                listenerA.onError();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                            }
                        } else {
                            // An HTTP status outside 2xx clears the key and reports an error
                            // without reading the body.
                            requestType = "";
                            listenerA.onError();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    Log.e("Error", "Error: " + message);
                    requestType = "";
                    listenerA.onError();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The int parameter requestType shadows the String field, so the field is assigned through
     * this. This request goes to the server's RequestType while GET_TRUSTED_CONTACTS routes the
     * reply.
     */
    public void getTrustedUser(int requestType, String userId, int pageNo, int pageSize) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            jsonObject.put("OtherUserID", userId);
            // Example: requestType 1, pageNo 2, pageSize 20 gives a body with RequestType 1,
            // PageNo 2 and PageSize 20, plus UserId from the session and OtherUserID from userId.
            jsonObject.put("RequestType", requestType);
            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);
            Log.d(TAG, "Request JSON:" + "api/ContactTrusted/Paginated" + ":" + jsonObject.toString());
            this.requestType = GET_TRUSTED_CONTACTS;
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/ContactTrusted/Paginated" + "\n" + body.toString());
            Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().getFollowingList(body);
            call.enqueue(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the same key string that getFollowedList gives to its callback's constructor.
     */
    public void cancelRequestFollowerRequest() {
        RetrofitApiCallback.cancel("api/ContactTrusted/Paginated");
    }

    /**
     * Sends the same paginated request as getTrustedUser but never touches requestType, so it does
     * not disturb routing for other calls on this controller. The whole response body goes to
     * serviceListener.
     */
    public void getFollowedList(final ServiceListener serviceListener, int requestType, String userId, int pageNo, int pageSize) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            jsonObject.put("OtherUserID", userId);
            jsonObject.put("RequestType", requestType);
            jsonObject.put("PageNo", pageNo);
            jsonObject.put("PageSize", pageSize);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/ContactTrusted/Paginated" + "\n" + body.toString());
            Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().getFollowingList(body);
            // The key string passed here is what cancelRequestFollowerRequest later uses.
            call.enqueue(new RetrofitApiCallback<ServicesResponseModel>("api/ContactTrusted/Paginated") {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {
                        if (response.isSuccessful()) {
                            try {
                                // A 2xx reply whose body is missing or reports failure goes to
                                // onError with the server message, or with "" when there is none.
                                if (response.body() != null && response.body().isSuccess()) {
                                    serviceListener.onSuccess(response.body());
                                } else {
                                    if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                        String message = response.body().getMessage();
                                        serviceListener.onError(message);
                                    } else {
                                        serviceListener.onError("");
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // For non-2xx responses the message is read from body() when present.
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                String message = response.body().getMessage();
                                serviceListener.onError(message);
                            } else {
                                serviceListener.onError("");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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

    /**
     * Posts {BlockedUser:{blocked id}, IsBlocked, User:{logged-in id}} with this controller as
     * callback, handled by the MARK_BLOCK_USER branch.
     */
    public void markBlockUser(String blockedUserId, boolean isBlocked) {
        try {
            String logUserId = SessionHandler.INSTANCE.getLoggedUserId();
            Gson gson = new Gson();
            CreateEndorsementModel.User user = new CreateEndorsementModel.User();
            user.setUserId(logUserId);
            // One User object supplies both ids, so it must be serialized before its id is
            // replaced. With logged-in "42" and blocked "7", userJSON carries 42 and
            // blockedUserJSON carries 7; swapping these lines would put 7 in both.
            String userJSON = gson.toJson(user, CreateEndorsementModel.User.class);
            user.setUserId(blockedUserId);
            String blockedUserJSON = gson.toJson(user, CreateEndorsementModel.User.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("BlockedUser", new JSONObject(blockedUserJSON));
            jsonObject.put("IsBlocked", isBlocked);
            jsonObject.put("User", new JSONObject(userJSON));
            requestType = MARK_BLOCK_USER;
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/User/Block" + "\n" + body.toString());
            Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().blockUserApi(body);
            call.enqueue(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports the endorsement identified by msgId for the given reason, with the logged-in UserId
     * added at the top level of the Gson-built body.
     */
    public void reportUser(String reason, String msgId) {
        try {
            Gson gson = new Gson();
            ReportUserRequestModel reportUserRequestModel = new ReportUserRequestModel();
            reportUserRequestModel.setReason(reason);
            ReportUserRequestModel.ObjectEndorsement objectEndorsement = new ReportUserRequestModel.ObjectEndorsement();
            // msgId must be a decimal integer: "123" becomes 123, while "abc" throws
            // NumberFormatException, which the outer catch prints, so nothing is sent and the
            // listener is not called.
            objectEndorsement.setEndorsementId(Integer.parseInt(msgId));
            reportUserRequestModel.setObjectEndorsement(objectEndorsement);
            String userJSON = gson.toJson(reportUserRequestModel, ReportUserRequestModel.class);
            JSONObject jsonObject = new JSONObject(userJSON);
            jsonObject.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            requestType = REPORT_USER;
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/User/Report" + "\n" + body.toString());
            Call<ServicesResponseModel> call = APIClient.getApiClient().getApiService().reportUserApi(body);
            call.enqueue(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles replies for requests started with this controller as callback. Each branch clears
     * requestType and then calls listener.onDataReceived or listener.onError.
     */
    @Override
    public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
        try {
            // Non-2xx responses clear the routing key and report through listener.onError.
            if (response.isSuccessful()) {
                Log.d("response:", response.toString());
                switch (requestType) {
                    case MARK_TRUSTED_USER:
                        requestType = "";
                        try {
                            if (response.body().isSuccess()) {
                                // Sets the shared refresh flag only when the server confirms the
                                // change; a failure leaves it as it was.
                                SharedInstance.getInstance().setIsRefresh(true);
                                listener.onDataReceived(null, response.body().isSuccess());
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    listener.onError();
                                    String message = response.body().getMessage();
                                    Toast.makeText(context.getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    listener.onError();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case GET_TRUSTED_CONTACTS:
                        requestType = "";
                        try {
                            if (response.body().isSuccess()) {
                                ArrayList<UserProfileModel> userProfileModels = response.body().getUserList();
                                // Filtering edits this copy while the original list is being
                                // iterated, so removal never touches the list under iteration.
                                // Example: [Ann, null name, empty name] leaves [Ann].
                                ArrayList<UserProfileModel> arr = (ArrayList<UserProfileModel>) userProfileModels.clone();
                                // Drop users without a first name, then deliver the list on the UI thread
                                Observable.fromIterable(userProfileModels).observeOn(Schedulers.newThread())
                                        .subscribeOn(Schedulers.newThread())
                                        .subscribe(matrixUser -> {
                                            if (matrixUser.getFirstName() == null || matrixUser.getFirstName().isEmpty()) {
                                                // remove drops the first element equal to
                                                // matrixUser, so the match depends on
                                                // UserProfileModel equality.
                                                arr.remove(matrixUser);
                                            }
                                        }, Throwable::printStackTrace, () -> {
                                            // The completion action runs on a new worker thread,
                                            // after every element has been checked.
                                            IMManager.getIMManager().deleteNonFriendUser(false);
                                            // The filtered list reaches the UI thread only when
                                            // the listener is an Activity, or a Fragment that is
                                            // still attached; any other listener type receives
                                            // nothing on success.
                                            if (listener != null && listener instanceof Activity) {
                                                ((Activity) listener).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (listener != null) {
                                                            // response is captured from the enclosing call, so
                                                            // isSuccess here reads the same body that was
                                                            // checked before filtering.
                                                            listener.onDataReceived(arr, response.body().isSuccess());
                                                        }
                                                    }
                                                });
                                            } else if (listener != null && listener instanceof Fragment) {
                                                Activity activity = ((Fragment) listener).getActivity();
                                                if (activity != null) activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (listener != null) {
                                                            listener.onDataReceived(arr, response.body().isSuccess());
                                                        }
                                                    }
                                                });
                                            }
                                        });
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    listener.onError();
                                    String message = response.body().getMessage();
                                    Toast.makeText(context.getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    listener.onError();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case GET_BLOCK_USERS:
                        requestType = "";
                        try {
                            if (response.body().isSuccess()) {
                                // Blocked users are passed on unfiltered, unlike the
                                // trusted-contact list, and stay on the callback thread.
                                List<UserProfileModel> userProfileModels = response.body().getUserList();
                                Log.d(TAG, "Block User List Size:" + userProfileModels.size());
                                listener.onDataReceived(userProfileModels, response.body().isSuccess());
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    listener.onError();
                                    String message = response.body().getMessage();
                                    Toast.makeText(context.getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    listener.onError();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case MARK_BLOCK_USER:
                        requestType = "";
                        try {
                            // setIsRefresh receives isSuccess, which is already known to be true
                            // on this path.
                            if (response.body() != null && response.body().isSuccess()) {
                                SharedInstance.getInstance().setIsRefresh(response.body().isSuccess());
                                listener.onDataReceived(null, response.body().isSuccess());
                            } else {
                                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                    listener.onError();
                                    String message = response.body().getMessage();
                                    Toast.makeText(context.getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    listener.onError();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case REPORT_USER:
                        requestType = "";
                        try {
                            if (response.body().isSuccess()) {
                                listener.onDataReceived(null, response.body().isSuccess());
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    listener.onError();
                                    String message = response.body().getMessage();
                                    Toast.makeText(context.getApplicationContext(), message,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    listener.onError();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            } else {
                requestType = "";
                listener.onError();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(String message) {
        Log.e("Error", "Error: " + message);
        requestType = "";
        listener.onError();
    }
}
