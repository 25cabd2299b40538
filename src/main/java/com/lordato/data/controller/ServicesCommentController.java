/*
 * Sends comment requests for a service item (listing, liking, deleting, editing and posting) to
 * ServicesCommentApiClient, and each call is enqueued with a RetrofitApiCallback so its result
 * arrives asynchronously. Request bodies are either JSON built by hand from the session user id
 * and the arguments, or a CreateServicesCommentModel serialised with Gson. Deletion sends no body
 * and builds its path from the comment id and user id instead. Listing, liking and deleting report
 * back through the CommentReceiverListener passed in. Editing and posting publish on the default
 * EventBus, where subscribers get comment data on success and a plain String message on failure.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.ServicesCommentApiClient;
import com.lordato.data.remote.request.CreateServicesCommentModel;
import com.lordato.data.remote.response.CommentResponseModel;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.listener.CommentReceiverListener;
import com.lordato.model.CommentListingModel;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ServicesCommentController extends BaseController {
    /**
     * Log tag used for the list and like responses.
     */
    private String TAG = ServicesCommentController.class.getSimpleName();

    /**
     * Posts to comment/get with service type, service id and paging as JSON numbers. On an
     * app-level success the listener receives the comment list and the body's count; otherwise it
     * gets OnError, after an optional toast of the server message.
     */
    public void getComments(final Context context, final CommentReceiverListener listener,
                            final int serviceType, final int serviceId, int pageNo, int pageSize) {

        try {
            String sessionKey = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jUserRequestJson = new JSONObject();
            jUserRequestJson.put("UserId", sessionKey);
            jUserRequestJson.put("ServiceType", serviceType);
            jUserRequestJson.put("ServiceId", serviceId);
            jUserRequestJson.put("PageNo", pageNo);
            jUserRequestJson.put("PageSize", pageSize);

            String json;
            json = jUserRequestJson.toString();
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            ServicesCommentApiClient.INSTANCE.getApiService().servicePostApi("comment/get", jsonBody).enqueue(new RetrofitApiCallback<ServicesResponseModel>("comment/get") {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {

                    try {
                        if (response.isSuccessful()) {
                            try {

                                // HTTP success alone is not enough: the body must exist and report
                                // isSuccess, or the error branch runs.
                                if (response.body() != null && response.body().isSuccess() ) {

                                    List<CommentListingModel> list = response.body().getComments();
                                    Log.d(TAG, "Comment List Size:" + list.size());

                                    // getCount is passed on as the listener's second argument,
                                    // which is held here in a variable named as an unread count.
                                    int unreadCount = response.body().getCount();
                                    listener.OnDataReceived(list, unreadCount);

                                } else {
                                    if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                        String message = response.body().getMessage();
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }
                                    listener.OnError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Shows the body's message, if there is one, before calling OnError.
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                String message = response.body().getMessage();
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                            listener.OnError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Transport failures are only logged; the listener gets neither OnDataReceived nor
                // OnError on this path.
                @Override
                public void onRequestFailure(String failureMessage) {
                    Log.e("Error", "Error: " + failureMessage);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a PUT to comment/like with the user, service type and comment id. Success is signalled
     * by OnDataReceived(null, 0), so listeners must accept a null list.
     */
    public void commentLike(final Context context, final CommentReceiverListener listener,
                            final int serviceType, final int commentId) {

        try {
            String sessionKey = SessionHandler.INSTANCE.getLoggedUserId();

            JSONObject jUserRequestJson = new JSONObject();
            jUserRequestJson.put("UserId", sessionKey);
            jUserRequestJson.put("ServiceType", serviceType);
            jUserRequestJson.put("CommentId", commentId);


            String json;
            json = jUserRequestJson.toString();
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            ServicesCommentApiClient.INSTANCE.getApiService().servicePutApi("comment/like", jsonBody).enqueue(new RetrofitApiCallback<ServicesResponseModel>("comment/like") {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {

                    try {

                        // A non-2xx response falls through here with no listener call at all.
                        if (response.isSuccessful()) {
                            try {
                                if (response.body() != null && response.body().isSuccess()) {

                                    Log.d(TAG, "response:" + response);

                                    listener.OnDataReceived(null, 0);

                                } else {
                                    // Unlike getComments, OnError fires before the message toast
                                    // is shown.
                                    listener.OnError();
                                    if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                        String message = response.body().getMessage();
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // As with listing, a transport failure is only logged and the listener is not
                // called.
                @Override
                public void onRequestFailure(String failureMessage) {
                    Log.e("Error", "Error: " + failureMessage);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes through a path built from a template rather than a JSON body. Example: comment id 42
     * and user id "u7" turn "comment/deleteComment/cId/userId" into "comment/deleteComment/42/u7".
     */
    public void deleteComment(final Context context, final CommentReceiverListener listener, final CommentListingModel commentListingModel) {
        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        final String serviceString = "comment/deleteComment/cId/userId";

        String toBeReplaced = "cId";
        // The comment id is put in first, so the user id inserted next is never searched for the
        // "cId" token.
        String replacedString = serviceString.replace(toBeReplaced, "" + commentListingModel.getCommentId());

        String secondTobeReplaced = "userId";
        final String finalServiceString = replacedString.replace(secondTobeReplaced, userId);

        // This callback is created without a path argument, unlike the other requests here. Every
        // failure path, including transport failure, reaches OnError.
        ServicesCommentApiClient.INSTANCE.getApiService().servicesCommentDeleteApi(finalServiceString).enqueue(new RetrofitApiCallback<CommentResponseModel>() {
            @Override
            public void onSuccess(Call<CommentResponseModel> call, Response<CommentResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccess() ) {

                        ArrayList<CommentListingModel> commentListingModels = new ArrayList<>();
                        commentListingModels.add(commentListingModel);
                        // The listener gets a one-element list holding the deleted comment itself,
                        // together with the count from the response.
                        listener.OnDataReceived(commentListingModels, response.body().getCount());

                        // Only the first attached image is handled: a record marked for deletion
                        // is stored in ImageDBManager first, and only then is
                        // AWSTransferBuilder.startDeleteServer started.
                        if (commentListingModel.getCommentImage() != null && commentListingModel.getCommentImage().size() > 0) {
                            ImageListingModel imageListingModel = new ImageListingModel();
                            imageListingModel.setImageUrl(commentListingModel.getCommentImage().get(0).getImageUrl());
                            imageListingModel.setRequestType("COMMENT_SERVICE_IMAGE_TYPE");
                            // Integer.parseInt needs the endorsement id to be a decimal integer
                            // string; anything else throws NumberFormatException, which this
                            // callback does not catch.
                            imageListingModel.setRequestId(Integer.parseInt(commentListingModel.getEndorsementId()));
                            imageListingModel.setDelete(true);
                            ImageDBManager.getInstance(context.getApplicationContext()).createImage(imageListingModel);
                            AWSTransferBuilder builder = new AWSTransferBuilder(context);
                            builder.startDeleteServer(context);
                        }
                    } else {
                        listener.OnError();
                    }
                } else {
                    listener.OnError();
                }

            }

            @Override
            public void onRequestFailure(String failureMessage) {
                listener.OnError();
            }
        });
    }

    /**
     * Reports its outcome on the default EventBus instead of through a listener. It posts the
     * returned comment list when the body reports success with at least one comment, and a String
     * error message otherwise.
     */
    public void editComment(final Context context, final CommentListingModel commentListingModel) {

        try {
            CreateServicesCommentModel createServicesCommentModel = new CreateServicesCommentModel();
            // The edited comment is wrapped in CreateServicesCommentModel, so it is serialised in
            // the same outer model that postComment sends.
            createServicesCommentModel.setCommentModel(commentListingModel);
            Gson gson = new Gson();
            String jsonString = gson.toJson(createServicesCommentModel, CreateServicesCommentModel.class);

            // The Gson output is parsed back into a JSONObject before sending; this parse is the
            // step the JSONException catch covers.
            JSONObject jsonObject = new JSONObject(jsonString);

            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            ServicesCommentApiClient.INSTANCE.getApiService().commentEditApi("comment/editComment", jsonBody).enqueue(new RetrofitApiCallback<CommentResponseModel>("comment/editComment") {
                @Override
                public void onSuccess(Call<CommentResponseModel> call, Response<CommentResponseModel> response) {
                    try {

                        // A missing body goes straight to the outer else. The inner branch also
                        // needs isSuccess and a non-empty comment list.
                        if (response.isSuccessful() && response.body() != null) {

                            if (response.body().isSuccess() && response.body().getCommentList().size() > 0) {

                                EventBus.getDefault().post(response.body().getCommentList());
                            } else {

                                // Falls back to the app's generic error string when the server
                                // gives no message.
                                String errorMessage = context.getString(R.string.error_unable_perform_action);

                                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {

                                    errorMessage = response.body().getMessage();
                                }
                                EventBus.getDefault().post(errorMessage);
                            }
                        } else {
                            String errorMessage = context.getString(R.string.error_unable_perform_action);

                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {

                                errorMessage = response.body().getMessage();
                            }
                            EventBus.getDefault().post(errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestFailure(String failureMessage) {
                    Log.e("Error", "Error: " + failureMessage);

                    // Transport failures are posted as the raw failure String, the same event type
                    // used for the other error cases.
                    EventBus.getDefault().post(failureMessage);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the given model in place: it fills in the logged-in user's id and a nested user
     * built from the stored profile's id, first name and file name, then posts the model to
     * comment.
     */
    public void postComment(final Context context, CreateServicesCommentModel createServicesCommentModel, final int serviceType) {

        try {
            createServicesCommentModel.setUserId(SessionHandler.INSTANCE.getLoggedUserId());
            // CommentUserModel is an inner class, so it is created through the outer model
            // instance.
            createServicesCommentModel.setUser(createServicesCommentModel.new CommentUserModel(SessionHandler.INSTANCE.getProfile().getUserId(), SessionHandler.INSTANCE.getProfile().getFirstName(), SessionHandler.INSTANCE.getProfile().getFileName()));

            Gson gson = new Gson();
            String jsonString = gson.toJson(createServicesCommentModel, CreateServicesCommentModel.class);
            JSONObject jsonObject = new JSONObject(jsonString);

            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            ServicesCommentApiClient.INSTANCE.getApiService().servicePostApi("comment", jsonBody).enqueue(new RetrofitApiCallback<ServicesResponseModel>("comment") {
                @Override
                public void onSuccess(Call<ServicesResponseModel> call, Response<ServicesResponseModel> response) {
                    try {

                        // All four conditions must hold. An empty comment list counts as failure,
                        // which also keeps list.get(0) below in range.
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess() && response.body().getComments().size() > 0) {

                            List<CommentListingModel> list = response.body().getComments();

                            // RewardManager is credited with the "CDW" key only when serviceType
                            // is 11, and this happens before the event is posted.
                            if (serviceType == 11) {
                                RewardManager.getInstance().addPointsAgainstUser("CDW");
                            }
                            // Only the first returned comment is posted, as a single
                            // CommentListingModel event.
                            EventBus.getDefault().post(list.get(0));
                        } else {

                            String errorMessage = context.getString(R.string.error_unable_perform_action);

                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {

                                errorMessage = response.body().getMessage();
                            }

                            EventBus.getDefault().post(errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestFailure(String failureMessage) {

                    // Transport failure is posted as the raw failure message String.
                    EventBus.getDefault().post(failureMessage);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
