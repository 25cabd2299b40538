/*
 * Sends comment edit, delete, list, like and post requests for one post and reports each outcome
 * to a CommentReceiverListener. Edit, list, like and post are queued through routed, which
 * restores requestType so that onSuccess and onRequestFailure can pick a branch; delete uses its
 * own anonymous callback and never touches that field. Successful replies become OnDataReceived or
 * OnCommentPosted calls, while failed bodies, most unsuccessful HTTP replies and exceptions become
 * OnError, sometimes with a toast of the server message. postComment also stores postType and
 * postOwnerId, which its reply handler reads to award reward points, so a second postComment
 * before the first reply replaces them.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordato.application.SharedInstance;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.CommentResponseModel;
import com.lordato.listener.CommentReceiverListener;
import com.lordato.model.CommentListingModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.Log;
import com.lordato.view.services.reward.RewardManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance acts as the callback for edit, list, like and post requests, so the requestType
 * field decides how each response is handled. Each request is queued through routed, which sets
 * that field back to the request's own type when its response arrives.
 */
public class PostCommentsController extends RetrofitApiCallback<CommentResponseModel> {


    /**
     * Log tag for the onSuccess messages; the other log calls here pass the literal "TAG" or other
     * fixed strings instead.
     */
    private String TAG = PostCommentsController.class.getSimpleName();
    /**
     * Receives every result; all success, empty-result and error paths end in one of its three
     * callbacks, or in none.
     */
    private CommentReceiverListener listener;
    /**
     * Used for toasts and, in deleteComment, for the image database and the AWS transfer builder.
     */
    private Context context;

    /**
     * This is the routing key for onSuccess and onRequestFailure. It is set just before each
     * shared-callback request is queued and again by routed when its reply arrives, and onSuccess
     * sets it back to "" once a handled case starts.
     */
    private String requestType;
    /**
     * Written by postComment and read only in the POST_COMMENT success branch, where it names who
     * gets the reward points.
     */
    private String postOwnerId;


    public PostCommentsController(Context context, CommentReceiverListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sets the logged-in user id on the caller's model, so the caller's object is changed. The
     * model is serialised with Gson, re-parsed into a JSONObject and sent as a UTF-8 JSON body to
     * the UpdateComment path.
     */
    public void editComment(CommentListingModel commentListingModel) {

        Gson gson;
        try {
            gson = new Gson();
            String userId = SessionHandler.getInstance().getLoggedUserId();

            commentListingModel.setUserId(userId);
            String jsonString = gson.toJson(commentListingModel, CommentListingModel.class);

            JSONObject jsonObject;
            // If this throws JSONException, the catch below only prints it, so no request is sent
            // and the listener gets no call.
            jsonObject = new JSONObject(jsonString);
            String url = "api/Endorsements/UpdateComment";

            Log.e("Request Json", url + jsonString);
            this.requestType = "POST_EDITED_COMMENT";
            MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
            okhttp3.RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toString());
            // The type passed to routed is the one the reply will be handled under, whatever
            // requestType holds when the reply comes back.
            APIClient.getApiClient().getApiService().commentEditApi(url, body).enqueue(routed(requestType));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path by text replacement of the cId and userId placeholders; for example comment
     * id 42 and user "u7" give "api/Endorsements/DeleteComment/42/u7".
     */
    public void deleteComment(final CommentListingModel commentListingModel) {

        String userId = SessionHandler.getInstance().getLoggedUserId();
        String url = "api/Endorsements/DeleteComment/cId/userId";
        url = url.replace("cId", "" + commentListingModel.getCommentId());
        url = url.replace("userId", userId);

        Log.d("URL: %url", url);

        // A separate callback object, so a delete reply never reaches the shared requestType
        // switch and a delete running at the same time as another request cannot change how that
        // request is routed.
        APIClient.getApiClient().getApiService().commentDeleteApi(url).enqueue(new RetrofitApiCallback<CommentResponseModel>() {
            @Override
            public void onSuccess(Call<CommentResponseModel> call, Response<CommentResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        ArrayList<CommentListingModel> list = new ArrayList<>();
                        list.add(commentListingModel);
                        // The deleted comment goes back to the listener as a one-element list
                        // together with the count from the server.
                        listener.OnDataReceived(list, response.body().getCount());
                        // Only the first attached image is queued for removal. Its record is
                        // marked as already on S3 and to be deleted. The endorsement id must be
                        // numeric, because Integer.parseInt throws on anything else.
                        if (commentListingModel.getCommentImage() != null && commentListingModel.getCommentImage().size() > 0) {
                            ImageListingModel imageListingModel = new ImageListingModel();
                            imageListingModel.setImageUrl(commentListingModel.getCommentImage().get(0).getImageUrl());
                            imageListingModel.setRequestType("COMMENT_POST_IMAGE_TYPE");
                            imageListingModel.setUploadedOnS3(true);
                            imageListingModel.setDelete(true);
                            imageListingModel.setRequestId(Integer.parseInt(commentListingModel.getEndorsementId()));
                            ImageDBManager.getInstance(context.getApplicationContext()).createImage(imageListingModel);
                            AWSTransferBuilder builder = new AWSTransferBuilder(context);
                            // Called after the image record has been created in the image
                            // database.
                            builder.startDeleteServer(context);
                        }
                    } else {
                        listener.OnError();
                    }
                } else {
                    String err = response.message();
                    listener.OnError();
                }
            }

            @Override
            public void onRequestFailure(String message) {
                listener.OnError();
            }
        });

    }

    /**
     * This Method is used to get Post comments list
     *
     * @param endorseId
     * @param offset
     * @param limit
     */
    public void getComments(String endorseId, int offset, int limit) {

        // serviceURL below is only logged; the request itself comes from getPostCommentList with
        // endorseId, this user id, offset, limit and the literal string "null".
        String userId = SessionHandler.getInstance().getLoggedUserId();

        String serviceURL = "api/Endorsements/{endorseId}/comment/{cId}/User/{userId}/pageno/{pageNo}/pagesize/{pageSize}";

        Log.d("TAG", "Comment request url:" + serviceURL);
        // Set before the call is built, and captured again by routed when the call is queued.
        this.requestType = "GET_COMMENTS";
        Log.d("URL: %url", serviceURL);
        Call<CommentResponseModel> commentCall = APIClient.getApiClient().getApiService().getPostCommentList(endorseId, userId, offset, limit, "null");
        commentCall.enqueue(routed(requestType));

    }


    /**
     * Builds a fresh model holding only the comment id, endorsement id, like flag and a user
     * carrying the logged-in id, so unlike editComment the caller's model is not changed. isLiked
     * is sent as the state to store.
     */
    public void commentLike(CommentListingModel commentListing, boolean isLiked) {
        Gson gson;

        try {
            gson = new Gson();
            String userId = SessionHandler.getInstance().getLoggedUserId();

            UserProfileModel userProfileModel = new UserProfileModel();
            userProfileModel.setUserId(userId);

            CommentListingModel likeModel = new CommentListingModel();
            likeModel.setCommentId(commentListing.getCommentId());
            likeModel.setEndorsementId(commentListing.getEndorsementId());
            likeModel.setIsLiked(isLiked);
            likeModel.setUser(userProfileModel);

            String jsonString = gson.toJson(likeModel, CommentListingModel.class);
            JSONObject jsonObject;
            jsonObject = new JSONObject(jsonString);

            Log.d("TAG", "url:" + "api/Endorsements/Comment/Like" + ":" + jsonObject.toString());
            this.requestType = "COMMENT_LIKE";
            MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
            okhttp3.RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toString());
            Call<CommentResponseModel> call = APIClient.getApiClient().getApiService().commentLikeAPI(body);
            // setTag acts on this instance, not on the routed callback object that is actually
            // queued.
            setTag("api/Endorsements/Comment/Like");
            call.enqueue(routed(requestType));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Read in the POST_COMMENT success branch: 3 awards "PRCR", 2 awards "POCR" and 0 awards
     * "RECR"; any other value awards nothing.
     */
    private int postType;

    /**
     * Stores postOwnerId and postType before serialising, so they are updated even when a
     * JSONException later stops the request. It also writes the logged-in user id into the
     * caller's model.
     */
    public void postComment(CommentListingModel commentListingModel, int PostType, String postOwnerId) {
        Gson gson;
        try {
            this.postOwnerId = postOwnerId;
            gson = new Gson();
            String userId = SessionHandler.getInstance().getLoggedUserId();

            commentListingModel.setUserId(userId);
            String jsonString = gson.toJson(commentListingModel, CommentListingModel.class);


            this.postType = PostType;
            JSONObject jsonObject;
            jsonObject = new JSONObject(jsonString);

            String url = "api/Endorsements/Comment";
            Log.e("Request Json", url + jsonString);
            this.requestType = "POST_COMMENT";
            MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
            okhttp3.RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toString());

            // Queued under POST_COMMENT, so the reply reaches case 2 and uses the postType and
            // postOwnerId saved above.
            APIClient.getApiClient().getApiService().postCommentAddAPI(body).enqueue(routed(requestType));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback one request is queued with: it gives this instance the reply under that
     * request's type, so a reply is not handled as another request started meanwhile.
     */
    private Callback<CommentResponseModel> routed(final String type) {
        return new Callback<CommentResponseModel>() {
            @Override
            public void onResponse(Call<CommentResponseModel> call, Response<CommentResponseModel> response) {
                // Written on every reply and failure before the inherited handling runs, so the
                // switch statements below read this request's type.
                requestType = type;
                PostCommentsController.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<CommentResponseModel> call, Throwable t) {
                requestType = type;
                PostCommentsController.this.onFailure(call, t);
            }
        };
    }

    @Override
    public void onSuccess(Call<CommentResponseModel> call, Response<CommentResponseModel> response) {
        String jsonString;
        Log.d("TAG", "response:" + response);

        try {
            // For an unsuccessful HTTP reply, only POST_COMMENT shows the HTTP message as a toast.
            // POST_EDITED_COMMENT, "" and unknown types produce no listener call, because the
            // switch has no case for them.
            if (!response.isSuccessful()) {
                jsonString = response.message();
                Log.d(TAG, "" + jsonString);
                switch (requestType) {
                    case "POST_COMMENT":
                        Toast.makeText(context, jsonString, Toast.LENGTH_SHORT).show();
                        listener.OnError();
                        break;
                    case "COMMENT_LIKE":
                        listener.OnError();
                        break;
                    case "GET_COMMENTS":
                        listener.OnError();
                        break;
                }
                return;
            }
            // 100 stays as the value for any type that is not listed, including "", and reaches
            // the default case, which does nothing.
            int case_number = 100;
            switch (requestType) {
                case "GET_COMMENTS":
                    case_number = 0;
                    break;
                case "COMMENT_LIKE":
                    case_number = 1;
                    break;
                case "POST_COMMENT":
                    case_number = 2;
                    break;
                case "POST_EDITED_COMMENT":
                    case_number = 3;
                    break;
            }

            switch (case_number) {

                case 0:
                    // Cleared once handled; a later reply sets its own type again in routed.
                    this.requestType = "";
                    try {
                        // A null body or a null comment list throws here; the catch below turns
                        // that into OnError.
                        if (!response.body().isSuccess()) {
                            // A failed body is always reported. A toast is shown only when it
                            // carries a non-empty message.
                            listener.OnError();
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                String res = response.body().getMessage();
                                if (!TextUtils.isEmpty(res))
                                    Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            List<CommentListingModel> commentListingModels = response.body().getCommentList();

                            Log.d(TAG, "Comment List Size:" + commentListingModels.size());
                            int count = response.body().getCount();
                            // The count comes from the server and is passed along as-is, next to
                            // the page of comments.
                            listener.OnDataReceived(commentListingModels, count);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.OnError();
                    }
                    break;

                // A successful like reports OnDataReceived(null, 0), so the listener has to accept
                // a null list. In this case an exception is only printed and the listener gets no
                // call.
                case 1:
                    this.requestType = "";
                    try {
                        if (!response.body().isSuccess()) {
                            listener.OnError();
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                String res = response.body().getMessage();
                                if (!TextUtils.isEmpty(res))
                                    Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.d(TAG, "response:" + response);
                            listener.OnDataReceived(null, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Unlike cases 0 and 1, requestType is cleared inside the try, after the log line.
                case 2:
                    try {
                        Log.d(TAG, "response:" + response);
                        this.requestType = "";
                        if (!response.body().isSuccess()) {
                            listener.OnError();
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                String res = response.body().getMessage();
                                if (!TextUtils.isEmpty(res))
                                    Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Points are awarded as soon as the body reports success, before the
                            // returned list is checked, so they are still given when the list is
                            // empty and OnError follows.
                            if (postType == 3)
                                RewardManager.getInstance().addPointsAgainstRewardOwner("PRCR", postOwnerId);

                            if (postType == 2)
                                RewardManager.getInstance().addPointsAgainstRewardOwner("POCR", postOwnerId);

                            if (postType == 0)
                                RewardManager.getInstance().addPointsAgainstRewardOwner("RECR", postOwnerId);

                            // The shared refresh flag is set for every successful post, even when
                            // the list check below fails.
                            SharedInstance.getInstance().setIsRefresh(true);
                            List<CommentListingModel> commentListingModels = response.body().getCommentList();
                            Log.d(TAG, "jsonString:" + commentListingModels.size());
                            // Only the first returned comment is passed on; an empty list is
                            // treated as an error.
                            if (commentListingModels.size() > 0) {
                                CommentListingModel commentListingModel = commentListingModels.get(0);
                                int count = response.body().getCount();
                                listener.OnCommentPosted(commentListingModel, count);
                            } else {
                                listener.OnError();
                            }
                        }

                    } catch (Exception e) {
                        // An exception in this case is printed and then reported as OnError.
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        listener.OnError();
                    }
                    break;

                // Handles edits the same way as case 2 but awards no reward points; the edited
                // comment also reaches the listener through OnCommentPosted.
                case 3:
                    try {
                        Log.d(TAG, "response:" + response);
                        this.requestType = "";
                        if (!response.body().isSuccess()) {
                            listener.OnError();
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                String res = response.body().getMessage();
                                if (!TextUtils.isEmpty(res))
                                    Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            SharedInstance.getInstance().setIsRefresh(true);
                            List<CommentListingModel> commentListingModels = response.body().getCommentList();
                            Log.d(TAG, "jsonString:" + commentListingModels.size());
                            if (commentListingModels.size() > 0) {
                                CommentListingModel commentListingModel = commentListingModels.get(0);
                                int count = response.body().getCount();

                                listener.OnCommentPosted(commentListingModel, count);

                            } else {
                                listener.OnError();
                            }
                        }

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        listener.OnError();
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            listener.OnError();
        }
    }

    @Override
    public void onRequestFailure(String message) {
        Log.e("Error", "Error: " + message);
        switch (requestType) {
            case "POST_COMMENT":
                listener.OnError();
                break;
            case "COMMENT_LIKE":
                listener.OnError();
                break;
            case "GET_COMMENTS":
                listener.OnError();
                break;
            case "POST_EDITED_COMMENT":
                listener.OnError();
                break;
        }
    }


}
