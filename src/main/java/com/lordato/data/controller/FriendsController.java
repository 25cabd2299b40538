/*
 * Sends friend-related requests for the logged-in user to the backend and reports results to a
 * FriendsReceiverListener. Several methods serialize a model or hand-built JSON into a JSON
 * RequestBody and post it through the shared API client. The callback is a RetrofitApiCallback
 * tagged with the endpoint path, and some methods show the progress dialog while waiting and
 * dismiss it in that callback. Success paths may update cached contacts, the session profile,
 * badge counts and reward points, then post local messages or broadcasts so other screens refresh.
 * Friend listings are answered by UserListingCallback, which reads this controller's listener,
 * context, dialog and APIType fields. The suggestion, referral and badge methods use RxJava
 * instead of callbacks.
 */
package com.lordato.data.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrirex.IMManager;
import com.zalvevio.database.models.contact.Contact;
import com.google.gson.Gson;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.analytics.TrackingEventsKey;
import com.lordato.application.EndorsementApplication;
import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.TicTickClient;
import com.lordato.handlers.GSManager;
import com.lordato.layouts.MyProgressDialog;
import com.lordato.listener.FriendsReceiverListener;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.model.UserFriendsModel;
import com.lordato.model.UserProfileModel;
import com.lordato.model.svf.SVFObjectResponse;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;

import eu.inloop.localmessagemanager.LocalMessageManager;

import im.getsocial.sdk.invites.ReferralUser;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FriendsController {
    /**
     * Created only when the constructor gets a non-null activity, so every show and dismiss is
     * null-checked. UserListingCallback also dismisses this same dialog when a listing call fails.
     */
    MyProgressDialog progressDialog;
    /**
     * Package-private so UserListingCallback can read it when a reply arrives. It is null after
     * the no-argument constructor.
     */
    Activity context;
    /**
     * Read by UserListingCallback and ListingDataRunnable at reply time. The no-argument
     * constructor leaves it and context null, so only getSuggestedUsers, addGSFriends and
     * fetchFriendBadgeCount avoid both fields and work with that constructor.
     */
    FriendsReceiverListener listener;
    /**
     * Copied from the request by getUserListings and read back by UserListingCallback when the
     * reply arrives. A later listing call on the same controller overwrites it, so the callback
     * sees the type of the most recent request, not necessarily its own.
     */
    int APIType;

    public FriendsController(Activity activity, FriendsReceiverListener receiverListener) {
        context = activity;
        listener = receiverListener;
        if (activity != null) {
            progressDialog = new MyProgressDialog(activity);
        }
    }

    /**
     * Leaves dialog, context and listener null; see the listener field for which methods still
     * work.
     */
    public FriendsController() {

    }

    /**
     * Posts the model as JSON to the friendship queue endpoint. On a successful body the model's
     * action picks the outcome. Action 1 clears the friend flag on the cached contact, lowers the
     * logged user's cached friends count and is reported as action 10. Any other action is
     * reported as action 9, carrying the server's request ID.
     */
    public void sendFriendRequest(final FriendsRequestModel friendsRequestModel) {
        try {

            // progressDialog is only non-null when context was set, so context is non-null here
            // too. The dialog is skipped once the activity is finishing.
            if (progressDialog != null && !context.isFinishing())
                progressDialog.show(context.getString(R.string.update_user_title));

            Gson gson = new Gson();
            String json = gson.toJson(friendsRequestModel);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            Log.d("URL: %url", "api/Queue/FriendCycle/Friendship" + "\n" + body.toString());

            APIClient.getApiClient().getApiService().friendPostRequestApi("api/Queue/FriendCycle/Friendship", body).enqueue(new RetrofitApiCallback<FriendsRequestModel>("api/Queue/FriendCycle/Friendship") {
                @Override
                public void onSuccess(Call<FriendsRequestModel> call, Response<FriendsRequestModel> response) {
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (response.isSuccessful()) {

                            if (response.body() != null && response.body().isSuccess()) {
                                if (friendsRequestModel.getAction() == 1) {

                                    // The listener receives the caller's own model object, mutated
                                    // in place. Its action is overwritten before the call, so the
                                    // reported action, not the sent one, tells which outcome
                                    // happened.
                                    friendsRequestModel.setAction(10);
                                    listener.onRequestProcess(friendsRequestModel);
                                    // Syncs the friend ID to the chat SDK with an empty name and
                                    // the friend flag false.
                                    EndorsementApplication.getChatUtils().syncContactToChatSDK(context, new Contact("", friendsRequestModel.getFriendID(), false, ""));

                                    PhoneBookContacts phoneBookContacts = IMManager.getIMManager().getContactById(friendsRequestModel.getFriendID());
                                    if (phoneBookContacts != null) {
                                        phoneBookContacts.setFriend(false);
                                        IMManager.getIMManager().saveContactById(phoneBookContacts);
                                    }

                                    PhoneBookContacts phoneBookContact = IMManager.getIMManager().getContactById(SessionHandler.INSTANCE.getLoggedUserId());
                                    // The count is decremented only while above zero, so a cached
                                    // count of 0 stays 0. A cached entry is saved either way.
                                    if (phoneBookContact != null) {
                                        if (phoneBookContact.getFriendsCount() > 0) {
                                            phoneBookContact.setFriendsCount(phoneBookContact.getFriendsCount() - 1);
                                        }
                                        IMManager.getIMManager().saveContactById(phoneBookContact);
                                    }
                                    // Sent only after the cached entries are saved.
                                    LocalMessageManager.getInstance().send(15);

                                } else {
                                    friendsRequestModel.setAction(9);
                                    // The ID from the reply replaces the model's own before the
                                    // listener sees it.
                                    friendsRequestModel.setRequestID(response.body().getRequestID());
                                    listener.onRequestProcess(friendsRequestModel);
                                }
                            } else {
                                // A 2xx reply with a missing or unsuccessful body falls back to
                                // the generic string resource unless the body carries its own
                                // message. The non-2xx branch below falls back to an empty string
                                // instead.
                                String errorMessage = context.getString(R.string.error_unable_perform_action);
                                if ((response.body() != null && !TextUtils.isEmpty(response.body().getMessage()))) {
                                    errorMessage = response.body().getMessage();
                                }
                                listener.onError(errorMessage);
                            }
                        } else {
                            String errorMessage = "";
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                errorMessage = response.body().getMessage();
                            }
                            listener.onError(errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String error) {
                    Log.e("Error", "Error: " + error);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts the IDs with a status code to the suggestion-update endpoint; for example IDs
     * ["a","b"] with action 1 become {"IDs":["a","b"],"Status":1}. A successful body passes
     * requestType and the same array back through onConnectRequestProcess, and adds reward points
     * when isInvite is true. An unsuccessful body calls the three-argument onError with the type
     * and the array.
     */
    public void sendConnectAPI(final JSONArray jsonArray, int action, final String requestType, boolean isInvite) {
        try {

            if (progressDialog != null && !context.isFinishing())
                progressDialog.show(context.getString(R.string.update_user_title));

            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("IDs", jsonArray);
            jsonObject.put("Status", action);

            Log.d("TAG", "api/Contacts/UpdateSuggestion" + "\n" + jsonObject);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/Contacts/UpdateSuggestion" + "\n" + body.toString());
            final String finalRequestType = requestType;
            APIClient.getApiClient().getApiService().friendPostRequestApi("api/Contacts/UpdateSuggestion", body).enqueue(new RetrofitApiCallback<FriendsRequestModel>("api/Contacts/UpdateSuggestion") {
                @Override
                public void onSuccess(Call<FriendsRequestModel> call, Response<FriendsRequestModel> response) {
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // A non-2xx reply only dismisses the dialog here; no listener method is
                        // called.
                        if (response.isSuccessful()) {
                            try {
                                // A null body throws here and is caught by the inner handler, so
                                // nothing reaches the listener.
                                if (response.body().isSuccess()) {
                                    listener.onConnectRequestProcess(finalRequestType, jsonArray);
                                    if (isInvite) {
                                        RewardManager.getInstance().addPointsAgainstUser("IF");
                                    }
                                } else {
                                    listener.onError("", finalRequestType, jsonArray);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String error) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (listener != null)
                        listener.onError("");
                    Log.e("Error", "Error: " + error);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts the model to the friend-request list endpoint and leaves all reply handling to
     * UserListingCallback. That callback branches on the model's APIType, where 0 and 3 share a
     * path, and on this controller's APIType field. No dialog is shown here.
     */
    public void getUserListings(FriendsRequestModel friendsRequestModel) {
        Gson gson = new Gson();
        String json = gson.toJson(friendsRequestModel);
        // Stored before enqueueing so the field is already set when the callback reads it.
        APIType = friendsRequestModel.getAPIType();
        try {

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            APIClient.getApiClient().getApiService().friendPostRequestApi("api/FriendRequests/GetList", body).
                    enqueue(new UserListingCallback(this, "api/FriendRequests/GetList", friendsRequestModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the tag to RetrofitApiCallback.cancel. The callbacks in this controller are created
     * with their endpoint path as tag, for example "api/Friends/Tagged". String.valueOf turns a
     * null tag into the text "null".
     */
    public void cancelRequest(String tag) {
        Log.d("TAG", "cancel request:" + tag);
        RetrofitApiCallback.cancel(String.valueOf(tag));
    }

    /**
     * Fetches tagged friends and hands the friends list to onDataReceived. It never shows the
     * dialog, yet its failure path still dismisses it, which also closes one shown by another
     * pending call on this controller.
     */
    public void getTagFriendsList(final FriendsRequestModel friendsRequestModel) {
        Gson gson = new Gson();
        String json = gson.toJson(friendsRequestModel);
        try {

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            APIClient.getApiClient().getApiService().friendPostRequestApi("api/Friends/Tagged", body).enqueue(new RetrofitApiCallback<FriendsRequestModel>("api/Friends/Tagged") {
                @Override

                public void onSuccess(Call<FriendsRequestModel> call, Response<FriendsRequestModel> response) {

                    try {
                        // A null body or a non-2xx status both report the generic string resource.
                        // A 2xx body with success false reports its own message or an empty
                        // string.
                        if (response.body() != null && response.isSuccessful()) {

                            if (response.body().isSuccess()) {
                                ArrayList<UserFriendsModel> friendsModels = response.body().getFriends();
                                listener.onDataReceived(friendsModels);

                            } else {
                                String errorMessage = "";
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    errorMessage = response.body().getMessage();
                                }
                                listener.onError(errorMessage);
                            }
                        } else {
                            String errorMessage = context.getString(R.string.error_unable_perform_action);
                            listener.onError(errorMessage);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


                @Override
                public void onRequestFailure(String error) {
                    Log.e("Error", "Error: " + error);
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (listener != null)
                        listener.onError("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a paging request for the logged user and returns the service's Single without
     * subscribing, so the caller must subscribe and pick threads. PageNo and PageSize go out as
     * strings; for example pageNo 2 and pageSize 20 give "PageNo":"2","PageSize":"20". If building
     * the JSON throws, null is returned, so callers must null-check before subscribing.
     */
    public Single<Response<SVFObjectResponse>> getSuggestedUsers(int pageSize, int pageNo) {
        try {
            // Cancels by the Trendings tag before each new page request. The Single below comes
            // from a different client, TicTickClient, not APIClient.
            RetrofitApiCallback.cancel("api/user/Trendings");
            final String userId = SessionHandler.INSTANCE.getLoggedUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", userId);
            jsonObject.put("PageNo", "" + pageNo);
            jsonObject.put("PageSize", "" + pageSize);
            String json = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Log.d("URL: %url", body.toString());

            return TicTickClient.getApiClient().getApiService().getSuggestedUser(body);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the model to the request-processing endpoint and, on a successful body, switches on
     * the model's action. Action 0 makes the selected user a friend and updates caches, counts,
     * chat sync and notifications. Actions 1 and 2 set the refresh flag and report back, and 1
     * also lowers the badge count. Each of the three attaches the selected profile to the model
     * before onRequestProcess. Any other action only dismisses the dialog.
     */
    public void processFriendsRequest(final FriendsRequestModel friendsRequestModel, final UserProfileModel selectedUserProfileModel) {


        try {
            if (progressDialog != null && !context.isFinishing())
                progressDialog.show(context.getString(R.string.update_user_title));

            Gson gson = new Gson();
            String json = gson.toJson(friendsRequestModel);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            APIClient.getApiClient().getApiService().friendPostRequestApi("api/Queue/FriendCycle/ProcessRequest", body).enqueue(new RetrofitApiCallback<FriendsRequestModel>("api/Queue/FriendCycle/ProcessRequest") {
                @Override
                public void onSuccess(Call<FriendsRequestModel> call, Response<FriendsRequestModel> response) {
                    try {

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        if (response.isSuccessful()) {

                            // Switches on the action the caller sent, not on anything in the
                            // reply.
                            switch (friendsRequestModel.getAction()) {
                                case 0:
                                    try {
                                        if (response.body() != null && response.body().isSuccess()) {
                                            SharedInstance.getInstance().setIsRefresh(true);

                                            // Mutates the caller's profile object in place; the
                                            // same object is attached to the model below.
                                            selectedUserProfileModel.setFriend(true);
                                            PhoneBookContacts phoneBookContact = selectedUserProfileModel.getPhoneBookModel();
                                            // The selected profile's phonebook model must be
                                            // non-null. A null one throws here after the friend
                                            // flag is already set, and the exception is only
                                            // printed, so the listener hears nothing.
                                            EndorsementApplication.getChatUtils().syncContactToChatSDK(context, new Contact(phoneBookContact.getFirstName(), phoneBookContact.getUserId(), true, phoneBookContact.getFileName()));
                                            UserProfileModel userProfileModel = SessionHandler.INSTANCE.getProfile();
                                            // Raises the session profile's friends count by one,
                                            // for example 12 becomes 13. After that, the profile's
                                            // phonebook model and the new friend's contact are
                                            // saved to the contact cache.
                                            userProfileModel.setFriendsCount(userProfileModel.getFriendsCount() + 1);
                                            // Called with -1 in both the action 0 and action 1
                                            // branches; action 2 leaves the badge count unchanged.
                                            LocalCacheDataHandler.setBadgeCount(-1);
                                            IMManager.getIMManager().saveContactById(userProfileModel.getPhoneBookModel());
                                            IMManager.getIMManager().saveContactById(phoneBookContact);

                                            friendsRequestModel.setAction(0);
                                            friendsRequestModel.setFriendUser(selectedUserProfileModel);
                                            listener.onRequestProcess(friendsRequestModel);
                                            // The string resource carries a #friendId placeholder
                                            // that is replaced by the friend's first name, not by
                                            // an ID.
                                            String successMessage = context.getString(R.string.success_friendship_message).replace("#friendId", selectedUserProfileModel.getFirstName());
                                            Toast.makeText(context, successMessage, Toast.LENGTH_LONG).show();

                                            // The broadcast and both local messages go out after
                                            // the caches are saved and the listener is told, so
                                            // receivers that reload see the new state.
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AcceptFriendsRequestProcess"));

                                            LocalMessageManager.getInstance().send(15);
                                            LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);

                                        } else {
                                            String errorMessage = "";
                                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                                errorMessage = response.body().getMessage();
                                            }
                                            listener.onError(errorMessage);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        if (response.body() != null && response.body().isSuccess()) {

                                            SharedInstance.getInstance().setIsRefresh(true);
                                            LocalCacheDataHandler.setBadgeCount(-1);
                                            friendsRequestModel.setAction(1);
                                            friendsRequestModel.setFriendUser(selectedUserProfileModel);
                                            listener.onRequestProcess(friendsRequestModel);
                                            LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);

                                        } else {
                                            String errorMessage = "";
                                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                                errorMessage = response.body().getMessage();
                                            }
                                            listener.onError(errorMessage);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    try {

                                        if (response.body() != null && response.body().isSuccess()) {
                                            SharedInstance.getInstance().setIsRefresh(true);
                                            friendsRequestModel.setAction(2);
                                            friendsRequestModel.setFriendUser(selectedUserProfileModel);
                                            listener.onRequestProcess(friendsRequestModel);

                                        } else {
                                            String errorMessage = "";
                                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                                errorMessage = response.body().getMessage();
                                            }
                                            listener.onError(errorMessage);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        } else {
                            String errorMessage = "";
                            if (response.body() != null) {
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    errorMessage = response.body().getMessage();
                                }
                            }
                            listener.onError(errorMessage);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String error) {
                    Log.e("Error", "Error: " + error);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    listener.onError("");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the logged user's friend list with APIType 0 and request status 0. The reply
     * therefore goes through UserListingCallback's filtering path and, since the user ID matches
     * the session, its caching path too. The page size is the cached friends count, so a count of
     * 37 asks for 37 entries in one page. With no cached contact, setPageSize is not called.
     */
    public void getFriendsList() {

        String loggedUserId = SessionHandler.INSTANCE.getLoggedUserId();
        FriendsRequestModel friendsRequestModel = new FriendsRequestModel();
        friendsRequestModel.setUserID(loggedUserId);
        friendsRequestModel.setAPIType(0);
        friendsRequestModel.setRequestStatus(0);
        if (IMManager.getIMManager().getContactById(loggedUserId) != null) {
            friendsRequestModel.setPageSize(IMManager.getIMManager().getContactById(loggedUserId).getFriendsCount());
        }
          getUserListings(friendsRequestModel);
    }

    /**
     * Invites one contact by ID. Only a 2xx response with success=true reaches the listener, the
     * tracking event and the reward. A non-2xx response or a transport failure calls no listener
     * method.
     */
    public void inviteContact(final String userId, final String requestType) {
        try {

            if (progressDialog != null && !context.isFinishing())
                progressDialog.show(context.getString(R.string.dialog_invitation_text));

            JSONObject jsonObject = new JSONObject();
            // Sends a single ID, unlike sendConnectAPI which sends an array.
            jsonObject.put("ID", userId);


            Log.d("TAG", "api/Contacts/InviteFromPhonebook" + "\n" + jsonObject);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Log.d("URL: %url", "api/Contacts/InviteFromPhonebook" + "\n" + body.toString());
            final String finalRequestType = requestType;
            APIClient.getApiClient().getApiService().friendPostRequestApi("api/Contacts/InviteFromPhonebook", body).enqueue(new RetrofitApiCallback<FriendsRequestModel>("api/Contacts/InviteFromPhonebook") {
                @Override
                public void onSuccess(Call<FriendsRequestModel> call, Response<FriendsRequestModel> response) {
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (response.isSuccessful()) {
                            try {
                                if (response.body().isSuccess()) {
                                    // Wrapping the ID in a one-element array lets it go through
                                    // the same onConnectRequestProcess call as sendConnectAPI. The
                                    // tracking value is that array's length, always "1".
                                    JSONArray jsonArray= new JSONArray();
                                    jsonArray.put(userId);
                                    listener.onConnectRequestProcess(finalRequestType, jsonArray);
                                    ServicesTrackingManager.getInstance(context).logEvent(TrackingEventsKey.SP_INVITE_SENT, "" + jsonArray.length());
                                    RewardManager.getInstance().addPointsAgainstUser("IF");
                                } else {
                                    // An unsuccessful body reports an empty message through the
                                    // one-argument onError.
                                    listener.onError("");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String error) {
                    Log.e("Error", "Error: " + error);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts the user IDs as "requests" with Action 2 for the logged user. The reward call runs in
     * both the success and the error handler, so rewards are added whether or not the server
     * accepted the request. The Disposable from subscribe is discarded, hence the CheckResult
     * suppression, and nothing here can cancel the call.
     */
    @SuppressLint("CheckResult")
    public void addGSFriends(ArrayList<String> userList, List<ReferralUser> referralUserList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("requests", new JSONArray(userList));
            jsonObject.put("Action", 2);
            jsonObject.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());

            String json = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            APIClient.getApiClient()
                    .getApiService()
                    .addGSFriendsApi(body)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(response ->
                                    {
                                        try {
                                            GSManager.INSTANCE.addRewardAgainstUser(referralUserList, userList);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    },
                            error -> {
                                error.printStackTrace();
                                GSManager.INSTANCE.addRewardAgainstUser(referralUserList, userList);
                            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    public void fetchFriendBadgeCount() {
        try {
            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            APIClient.getApiClient()
                    .getApiService()
                    .fetchFriendBadgeApi(userId)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(response ->
                                    {
                                        try {
                                            if (response.isSuccessful()) {
                                                if (response.body() != null && response.body().isSuccess()) {
                                                    // Uses the application context, so this works after
                                                    // the no-argument constructor where context is null.
                                                    SharedPreferenceManager.saveInt(EndorsementApplication.getInstance().getBaseContext(), response.body().getPendingRequestsCount(), "PRE_FRIEND_BADGE_COUNT");
                                                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    },
                            Throwable::printStackTrace);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
