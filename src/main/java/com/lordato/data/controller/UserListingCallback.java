/*
 * Handles the reply to a friend-request listing and routes it by request type. For APIType 0 or 3
 * it filters out entries without a first name on a background thread. The filtered list then goes
 * to the listener on the UI thread, through its Activity or Fragment. When the request was for the
 * logged user, it also caches the unfiltered list. Other types deliver the list directly, and when
 * the controller's APIType is 2 they also store the server's pending count as the badge value.
 */
package com.lordato.data.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrirex.IMManager;
import com.lordato.application.EndorsementApplication;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.model.FriendsRequestModel;
import com.lordato.model.UserFriendsModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.Log;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

class UserListingCallback extends RetrofitApiCallback<FriendsRequestModel> {

    /**
     * Kept so the listener, context and dialog are read at reply time; changes to those fields
     * after the call are seen here.
     */
    final FriendsController controller;
    /**
     * The original request; its APIType and user ID pick the branches, while the other-types
     * branch checks controller.APIType instead.
     */
    final FriendsRequestModel requestModel;

    UserListingCallback(FriendsController controller, String url, FriendsRequestModel req) {
        super(url);
        this.controller = controller;
        this.requestModel = req;
    }

    @Override
    public void onSuccess(Call<FriendsRequestModel> call, Response<FriendsRequestModel> response) {
        Log.d("TAG", response.toString());
        try {
            if (response.body() != null && response.isSuccessful()) {
                if (requestModel.getAPIType() == 0 || requestModel.getAPIType() == 3) {
                    try {
                        if (response.body().isSuccess()) {
                            final ArrayList<UserFriendsModel> tempList = response.body().getFriends();

                            if (controller.listener != null) {
                                // A shallow clone is filtered so removals never touch tempList
                                // while it is being iterated, and the unfiltered tempList can
                                // still be cached below.
                                final ArrayList allFriends = (ArrayList) tempList.clone();
                                // Drop friends whose user has no first name before handing the list on
                                Observable.fromIterable(tempList).observeOn(Schedulers.newThread()).
                                        subscribeOn(Schedulers.newThread()).
                                        subscribe(
                                                tempUserFriendsModel -> {
                                                    // An entry with a null friend user throws here and
                                                    // the stream ends in the error handler. The
                                                    // completion block then never runs, and no list is
                                                    // delivered.
                                                    if (tempUserFriendsModel.getFriendUser().getFirstName() == null || tempUserFriendsModel.getFriendUser().getFirstName().isEmpty()) {
                                                        allFriends.remove(tempUserFriendsModel);
                                                    }
                                                },
                                                Throwable::printStackTrace,
                                                () -> {

                                                    // Runs on a background thread after the filter
                                                    // finishes, before the list is delivered.
                                                    IMManager.getIMManager().deleteNonFriendUser(false);
                                                    // A listener that is neither an Activity nor a
                                                    // Fragment receives nothing on this path.
                                                    if (controller.listener != null && controller.listener instanceof Activity) {
                                                        (((Activity) controller.listener)).runOnUiThread(new ListingDataRunnable(this, allFriends));
                                                    } else if (controller.listener != null && controller.listener instanceof Fragment) {
                                                        // A Fragment whose getActivity returns null throws
                                                        // inside this try, and the list is dropped without
                                                        // any report.
                                                        try {
                                                            (((Fragment) controller.listener).getActivity()).runOnUiThread(() -> {
                                                                if (controller.listener != null)
                                                                    controller.listener.onDataReceived(allFriends);
                                                            });
                                                        } catch (Exception ex) {

                                                        }
                                                    }
                                                });
                            }
                            // Runs on the calling thread right after the stream is set up, so
                            // caching can finish before the filtered list reaches the listener.
                            if (requestModel.getUserID().equals(SessionHandler.INSTANCE.getLoggedUserId())) {
                                if (tempList.size() > 0) {
                                    LocalCacheDataHandler.saveFriendsList(controller.context, tempList);
                                } else {
                                    // An empty list for the logged user clears non-friends from
                                    // the contact cache and syncs an empty contact list to the
                                    // chat SDK.
                                    IMManager.getIMManager().deleteNonFriendUser(true);
                                    EndorsementApplication.getChatUtils().syncContactsToChatSDK(EndorsementApplication.getInstance().getApplicationContext(), EndorsementApplication.getChatUtils().convertSPFriendListtoChatContact(new ArrayList<>()));

                                }

                            }

                        } else {
                            String errorMessage = "";
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                errorMessage = response.body().getMessage();
                            }
                            controller.listener.onError(errorMessage);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        if (response.body().isSuccess()) {
                            final ArrayList<UserFriendsModel> tempList = response.body().getFriends();
                            // Reads the controller's current APIType, not requestModel's.
                            if (controller.APIType == 2) {
                                String countOfRequests = response.body().getCount();
                                if (countOfRequests != null && !TextUtils.isEmpty(countOfRequests)) {
                                    // The count arrives as a string; for example "4" stores 4. A
                                    // non-numeric value throws and is printed, and the listener
                                    // then gets no data.
                                    SharedPreferenceManager.saveInt(EndorsementApplication.getInstance().getBaseContext(), Integer.parseInt(countOfRequests), "PRE_FRIEND_BADGE_COUNT");
                                    LocalBroadcastManager.getInstance(controller.context).sendBroadcast(new Intent("AcceptFriendsRequestProcess"));
                                    LocalMessageManager.getInstance().send(AppConstants.Refresh_Friends_Badge_Tab);

                                }
                            }
                            // Delivered on the thread running this callback, without the Activity
                            // or Fragment handoff used above.
                            controller.listener.onDataReceived(tempList);
                        } else {
                            String errorMessage = "";
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                errorMessage = response.body().getMessage();
                            }
                            controller.listener.onError(errorMessage);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else {
                // A null body or a non-2xx status both report the generic string resource.
                String errorMessage = controller.context.getString(R.string.error_unable_perform_action);
                controller.listener.onError(errorMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onRequestFailure(String error) {
        Log.e("Error", "Error: " + error);
        if (controller.progressDialog != null)
            controller.progressDialog.dismiss();
        if (controller.listener != null)
            controller.listener.onError("");
    }
}
