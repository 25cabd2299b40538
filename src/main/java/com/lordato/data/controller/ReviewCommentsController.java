/*
 * Issues comment requests for an endorsement (fetch a page, post, edit, delete) and routes each
 * response by the requestType key. Each public method sets requestType, plus postUserId or
 * deletedComment where needed, and enqueues a copy of the controller as the Retrofit callback, so
 * the object itself only prepares state. Fetch, delete and like outcomes reach the
 * CommentReceiverListener through OnDataReceived or OnError. Post and edit outcomes are published
 * on the default EventBus instead: a new CommentListingModel followed by its Integer count, a List
 * of edited comments, or a String message for a failure, so subscribers tell them apart by type.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.CommentResponseModel;
import com.lordato.listener.CommentReceiverListener;
import com.lordato.model.CommentListingModel;
import com.lordato.data.remote.request.PostCommentModel;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;

import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * controller that will be responsible for providing complete flow for getting, liking, posting and posting edited comments
 */
public class ReviewCommentsController extends RetrofitApiCallback<CommentResponseModel> {

    private String TAG = ReviewCommentsController.class.getSimpleName();

    private Context context;
    private CommentReceiverListener listener;
    /**
     * Selects which branch handles a response: COMMENT_LIKE, GET_COMMENTS, POST_COMMENT,
     * POST_EDITED_COMMENT or DELETE_COMMENT. It must be non-null before any callback, because a switch on a null
     * String throws. Success branches reset it to empty, after which later responses match no
     * case.
     */
    private String requestType;
    /**
     * Owner of the post being commented on; when a new comment is accepted, reward points under
     * the code "RECR" are added for this user. Only postComment sets it, and each copy carries it
     * along.
     */
    private String postUserId;
    /**
     * The comment a DELETE_COMMENT request removes, handed to the listener when it succeeds.
     */
    private CommentListingModel deletedComment;

    public ReviewCommentsController(Context context, CommentReceiverListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // A review is an endorsement too: its comments go through the same endpoints as a post's.

    public void getComments(String endorsementId, int pageNo, int pageSize) {
        // Fetches one page (pageNo, pageSize) of comments for the endorsement as the logged-in
        // user. endorsementId must be a decimal integer string: Integer.parseInt throws
        // NumberFormatException, which the JSONException catch does not handle, so a bad id
        // propagates to the caller and nothing is sent.
        requestType = "GET_COMMENTS";
        JSONObject body = new JSONObject();
        try {
            body.put("EndorsementId", Integer.parseInt(endorsementId));
            body.put("UserId", SessionHandler.INSTANCE.getLoggedUserId());
            body.put("PageNo", pageNo);
            body.put("PageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fetches post their JSON through the same commentEditApi call used for posting and
        // editing; only the path differs.
        send("api/Endorsements/Comments", body.toString());
    }

    public void postComment(PostCommentModel model, String postUserId) {
        // Posting and editing share one endpoint and body shape; requestType alone decides whether
        // the result is published as one new comment with its count or as a list.
        requestType = "POST_COMMENT";
        this.postUserId = postUserId;
        send("api/Queue/Post/Comments", new Gson().toJson(model));
    }

    public void editComment(PostCommentModel model) {
        requestType = "POST_EDITED_COMMENT";
        // the edited comment keeps its Id, which tells the server to replace it
        send("api/Queue/Post/Comments", new Gson().toJson(model));
    }

    /**
     * The comment id and the logged-in user id go in the path, and the model is kept so the
     * success branch can hand it back without the server returning it.
     */
    public void deleteComment(CommentListingModel model) {
        requestType = "DELETE_COMMENT";
        deletedComment = model;
        APIClient.getApiClient().getApiService()
                .servicesCommentDeleteApi("api/Queue/Post/Comments/" + model.getId() + "/" + SessionHandler.INSTANCE.getLoggedUserId())
                .enqueue(copy());
    }

    /**
     * Wraps the JSON as a UTF-8 JSON request body and posts it to path, with a fresh copy as the
     * callback.
     */
    private void send(String path, String json) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        APIClient.getApiClient().getApiService().commentEditApi(path, body).enqueue(copy());
    }

    // Each request gets its own callback with the current routing key, so a later request on this
    // controller cannot reroute a response still in flight.
    private ReviewCommentsController copy() {
        // The copy shares context and listener, so every request reports to the same listener;
        // clearing requestType after a success changes only the copy and leaves this controller's
        // key as last set.
        ReviewCommentsController callback = new ReviewCommentsController(context, listener);
        callback.requestType = requestType;
        callback.postUserId = postUserId;
        callback.deletedComment = deletedComment;
        return callback;
    }


    /**
     * Like, fetch and delete failures go to listener.OnError. Post and edit failures are posted on
     * EventBus as a String, so String subscribers must treat them as error text. requestType is
     * not reset on this path.
     */
    @Override
    public void onRequestFailure(String errorMessage) {
        Log.e("Error", "Error: " + errorMessage);
        switch (requestType) {
            case "COMMENT_LIKE":
                listener.OnError();
                break;
            case "POST_COMMENT":
                EventBus.getDefault().post(errorMessage);
                break;
            case "POST_EDITED_COMMENT":
                EventBus.getDefault().post(errorMessage);
                break;
            case "DELETE_COMMENT":
            case "GET_COMMENTS":
                listener.OnError();
                break;
        }
    }


    @Override
    public void onSuccess(Call<CommentResponseModel> call, Response<CommentResponseModel> response) {
        try {
            // For a non-2xx response errMsg is the HTTP reason phrase, and the error body is
            // parsed as a CommentResponseModel to look for a server message.
            if (!response.isSuccessful()) {
                String errMsg = response.message();
                Log.d(TAG, "" + errMsg);
                CommentResponseModel errBody = null;
                try {
                    // If the error body is missing or not in that JSON shape, errBody stays null
                    // and the reason phrase is used instead; reading the error body consumes it,
                    // so it can be read only once.
                    errBody = new Gson().fromJson(response.errorBody().string(), CommentResponseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (requestType) {
                    case "COMMENT_LIKE":
                        listener.OnError();
                        break;

                    case "POST_COMMENT":
                        String msg = "";
                        // The server's message is preferred; otherwise the reason phrase is
                        // posted, even when it is empty.
                        if (errBody != null && !TextUtils.isEmpty(errBody.getMessage())) {
                            msg = errBody.getMessage();
                            EventBus.getDefault().post(msg);
                        } else {
                            msg = errMsg;
                            EventBus.getDefault().post(msg);

                        }
                        break;

                    case "POST_EDITED_COMMENT":
                        String editErrorMessage = "";
                        if (errBody != null && !TextUtils.isEmpty(errBody.getMessage())) {
                            editErrorMessage = errBody.getMessage();
                            EventBus.getDefault().post(editErrorMessage);
                        } else {
                            editErrorMessage = errMsg;
                            EventBus.getDefault().post(editErrorMessage);

                        }
                        break;
                    case "DELETE_COMMENT":
                    case "GET_COMMENTS":
                        listener.OnError();
                        break;
                }
                // Returning here keeps the success switch below from running for an error
                // response, and requestType is left unchanged.
                return;
            }
            switch (requestType) {
                case "COMMENT_LIKE":
                    // Each success branch clears the key before handling, so a repeated delivery
                    // to this callback matches no case.
                    requestType = "";
                    try {
                        int statusCode = response.code();
                        // Only code 200 counts as a like success; the listener then gets a null
                        // list and a count of 0, which signal success rather than carry data.
                        if (statusCode == 200) {
                            Log.d(TAG, "response:" + response);
                            listener.OnDataReceived(null, 0);
                        } else {
                            if (response.code() == 404) {
                                Log.d(TAG, "response:" + response);
                                String message404 = context.getString(R.string.error_review_deleted_message);
                                Toast.makeText(context, message404, Toast.LENGTH_SHORT).show();

                            } else {
                                listener.OnError();
                                if (!TextUtils.isEmpty(response.message())) {
                                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "GET_COMMENTS":
                    requestType = "";
                    try {
                        // A body with isSuccess true gives the page and the server's total count,
                        // and a null body gives OnError. A body with isSuccess false and an empty
                        // message calls neither method, so the listener receives no callback.
                        if (response.body() != null && response.body().isSuccess()) {
                            List<CommentListingModel> commentListingModelList = response.body().getCommentList();
                            int count = response.body().getCount();
                            listener.OnDataReceived(commentListingModelList, count);
                        } else if (response.body() == null) {
                            listener.OnError();
                        } else {
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                listener.OnError();
                                String msg = response.body().getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "POST_COMMENT":
                    Toast.makeText(context, "Post Comment Ran", Toast.LENGTH_LONG).show();
                    requestType = "";
                    if (response.body() != null && response.body().isSuccess()) {
                        List<CommentListingModel> commentListingModelList = response.body().getCommentList();

                        // The first list entry is taken as the new comment and is published before
                        // its count, as two separate EventBus events: the object, then an Integer.
                        if (commentListingModelList.size() > 0) {
                            // Points go to postUserId only when the server returns at least one
                            // comment.
                            RewardManager.getInstance().addPointsAgainstRewardOwner("RECR", postUserId);
                            CommentListingModel commentListingModel = commentListingModelList.get(0);
                            int count = response.body().getCount();
                            EventBus.getDefault().post(commentListingModel);
                            EventBus.getDefault().post(count);

                        } else {
                            String defaultMsg = context.getString(R.string.error_unable_perform_action);
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                defaultMsg = response.body().getMessage();
                            }
                            EventBus.getDefault().post(defaultMsg);
                        }
                    } else {
                        String defaultMsg = context.getString(R.string.error_unable_perform_action);
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                            defaultMsg = response.body().getMessage();
                        }
                        EventBus.getDefault().post(defaultMsg);
                    }
                    break;

                case "POST_EDITED_COMMENT":
                    requestType = "";

                    if (response.body() != null && response.body().isSuccess()) {
                        List<CommentListingModel> commentListingModelList = response.body().getCommentList();
                        // An edit publishes the whole returned list rather than one comment and a
                        // count; an empty list is treated as a failure and published as a String.
                        if (commentListingModelList.size() > 0) {
                            EventBus.getDefault().post(commentListingModelList);
                        } else {
                            String defaultMsg = context.getString(R.string.error_unable_perform_action);
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                defaultMsg = response.body().getMessage();
                            }
                            EventBus.getDefault().post(defaultMsg);
                        }
                    } else {
                        String defaultMsg = context.getString(R.string.error_unable_perform_action);
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                            defaultMsg = response.body().getMessage();
                        }
                        EventBus.getDefault().post(defaultMsg);
                    }
                    break;

                case "DELETE_COMMENT":
                    requestType = "";
                    // The listener gets the deleted comment as a one-element list, with the
                    // server's count.
                    if (response.body() != null && response.body().isSuccess()) {
                        listener.OnDataReceived(Collections.singletonList(deletedComment), response.body().getCount());
                    } else {
                        listener.OnError();
                    }
                    break;
            }
        } catch (Exception e) {
            // Anything thrown while handling, such as a null comment list, is reported on both
            // channels, a generic String on EventBus and OnError on the listener, whatever the
            // request type.
            e.printStackTrace();
            EventBus.getDefault().post(context.getString(R.string.error_unable_perform_action));
            listener.OnError();
        }


    }
}
