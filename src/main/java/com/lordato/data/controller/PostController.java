/*
 * Sends post create, update, delete and fetch requests to the backend and turns each outcome into
 * either a WorkManager result or callbacks on an endorsement listener. The create and update
 * methods serve a background job. Each subscribes to an RxJava call, adds the subscription to one
 * shared CompositeDisposable and resolves the caller's SingleEmitter with success, retry or
 * failure. They remove the queued post entry when the server accepts the post or rejects it for
 * good. The delete methods subscribe on the io scheduler and observe on the ui scheduler, notify
 * the listener, then queue the post's images for server-side removal; getPostById instead enqueues
 * a Retrofit call whose answer reaches onSuccess, where requestType chooses how to read it.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.work.ListenableWorker;

import com.lordato.application.SharedInstance;
import com.lordato.constant.AppConstants;
import com.lordato.data.SessionHandler;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.FeedApiClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.TicTickClient;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.data.remote.utils.SchedulerProvider;
import com.lordato.handlers.AlertModel;
import com.lordato.handlers.PostQueueCreationManager;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.model.svf.response.Media;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.Log;
import com.lordato.view.R;
import com.lordato.view.services.reward.RewardManager;

import eu.inloop.localmessagemanager.LocalMessageManager;

import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Passed as the callback only in getPostById, so onSuccess and onRequestFailure answer that call;
 * the Rx methods handle their own responses in lambdas.
 */
public class PostController extends RetrofitApiCallback<PlaceResponseModel> {

    private String TAG = PostController.class.getSimpleName();
    private Context context;
    private EndorsementReceivedListener listener;
    /**
     * Set just before a call is enqueued so onSuccess can choose how to read the body; only
     * "GET_ENDORSEMENT" has a branch.
     */
    private String requestType;
    /**
     * One container for every Rx subscription this instance starts; the create and update methods
     * return it, so disposing it ends all pending requests of this controller, not just the one
     * just added.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Pass a non-null listener when using getPostById, since most of onSuccess calls it without a
     * check; the delete paths and onRequestFailure tolerate null.
     */
    public PostController(Context context, EndorsementReceivedListener listener) {
        this.context  = context;
        this.listener = listener;
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Builds the key as the endpoint prefix plus queryType and hands it to the base class cancel;
     * for example "/{endorseId}/User/{userId}" yields the same string getPostById passes to
     * setTag.
     */
    public void cancelRequest(String queryType) {
        String apiUrl = "api/Endorsements" + queryType;
        RetrofitApiCallback.cancel(apiUrl);
        Log.e("cancelRequest:", apiUrl);
    }

    /**
     * Fetches one endorsement for the logged-in user; the outcome arrives later through onSuccess
     * or onRequestFailure, not as a return value.
     */
    public void getPostById(String endorsementId) {

        try {
            String userId = SessionHandler.INSTANCE.getLoggedUserId();
            // The template stays unfilled; it serves as log text and as the request tag, while the
            // real ids go to getPostById as arguments.
            String apiURL = "api/Endorsements/{endorseId}/User/{userId}";
            Log.d("request:", apiURL);
            // Must be set before enqueue so the switch in onSuccess finds the matching branch when
            // the response arrives.
            requestType = "GET_ENDORSEMENT";
            Log.d("URL: %url", apiURL);
            // Any exception while building or enqueuing the call is only printed, so the listener
            // hears nothing in that case.
            Call<PlaceResponseModel> call = FeedApiClient.getApiClient(context).getApiService().getPostById(endorsementId, userId);
            setTag(apiURL);
            call.enqueue(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Creates a post for the logged-in user and reports to a WorkManager job through result; a
     * SingleEmitter takes only its first value, so each path resolves it once. A fresh
     * UserProfileModel with the session user's id and first name replaces the model's user, and
     * the endorsement id is set to null before sending. Reward points are added only when the
     * server accepts the post.
     */
    public CompositeDisposable createPost(EndorsementListingModel endorsementListingModel, String postQueueId, SingleEmitter<ListenableWorker.Result> result, String rewardType, boolean isAllMediaUploadSuccess, boolean isCoolDownTimerReqd, int rewardPoints) {
        UserProfileModel userProfileModel = new UserProfileModel();
        userProfileModel.setUserId(SessionHandler.INSTANCE.getProfile().getUserId());
        userProfileModel.setFirstName(SessionHandler.INSTANCE.getProfile().getFirstName());
        userProfileModel.setUserId(SessionHandler.INSTANCE.getProfile().getUserId());
        endorsementListingModel.setUser(userProfileModel);
        endorsementListingModel.setEndorsementId(null);
       // No subscribeOn or observeOn is applied here, unlike the delete methods; the job simply
       // waits for result to be resolved.
       compositeDisposable.add(APIClient.getApiClient().getApiService().createPostApi(endorsementListingModel).subscribe(response -> {
            try {
                if (response.isSuccessful() && response.body() != null) {
                    int statusCode = response.body().getStatusCode();
                    // Accepted only when the HTTP call succeeded and the body reports statusCode
                    // 200 with isSuccess true; a body code of 201 falls through to the retry
                    // branch.
                    if (statusCode == 200 && response.body() != null && response.body().isSuccess()) {
                        try {
                            // The queue entry is removed before success is signalled; if removal
                            // throws, the job ends with failure instead, yet the reward call below
                            // still runs.
                            PostQueueCreationManager.INSTANCE.remove(postQueueId);
                            result.onSuccess(ListenableWorker.Result.success());
                        } catch (Exception e) {
                            e.printStackTrace();
                            result.onSuccess(ListenableWorker.Result.failure());
                        }
                        RewardManager.getInstance().addPostRewardPoints( rewardPoints,  rewardType,  isAllMediaUploadSuccess,  isCoolDownTimerReqd);
                    } else if (statusCode == 429 && response.body() != null && (!response.body().isSuccess()) && response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                        // A body code of 429 with isSuccess false and a non-empty message is
                        // final: the entry is dropped, the job reports success so it is not rerun,
                        // and the server's message is posted on the EventBus as an alert. A 429
                        // without a message falls through to retry.
                        PostQueueCreationManager.INSTANCE.remove(postQueueId);
                        result.onSuccess(ListenableWorker.Result.success());
                        EventBus.getDefault().post(new AlertModel(response.body().getMessage()));
                    } else {
                        // Any other body code, such as 500, or 200 with isSuccess false, asks
                        // WorkManager to run the job again later.
                        result.onSuccess(ListenableWorker.Result.retry());
                    }
                } else {
                    // A non-2xx HTTP status or a null body also retries, as does any exception
                    // thrown while reading the body.
                    result.onSuccess(ListenableWorker.Result.retry());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.onSuccess(ListenableWorker.Result.retry());
            }
        }, error -> {
            // Network or conversion errors land here and retry rather than fail.
            result.onSuccess(ListenableWorker.Result.retry());
        }));
       return compositeDisposable;
    }

    /**
     * Same flow as createPost, sent through TicTickClient and judged by status code ranges instead
     * of exact values. For example, body code 204 with isSuccess true is accepted, 404 with
     * isSuccess false and a message drops the entry and shows a fixed resource string instead of
     * the server text, and 302 or 503 retry.
     */
    public CompositeDisposable createPostSVF(EndorsementListingModel endorsementListingModel, String postQueueId, SingleEmitter<ListenableWorker.Result> result, String rewardType, boolean isAllMediaUploadSuccess, boolean isCoolDownTimerReqd, int rewardPoints) {
        UserProfileModel userProfileModel = new UserProfileModel();
        userProfileModel.setUserId(SessionHandler.INSTANCE.getProfile().getUserId());
        userProfileModel.setFirstName(SessionHandler.INSTANCE.getProfile().getFirstName());
        userProfileModel.setUserId(SessionHandler.INSTANCE.getProfile().getUserId());
        endorsementListingModel.setUser(userProfileModel);
        endorsementListingModel.setEndorsementId(null);
        compositeDisposable.add(TicTickClient.getApiClient().getApiService().createPostApi(endorsementListingModel).subscribe(response -> {
            try {
                // The body is read before any null check; a null body throws here and the catch
                // below turns that into retry.
                if (response.isSuccessful()) {
                    int statusCode = response.body().getStatusCode();
                    if (statusCode >= 200 && statusCode <= 299 && response.body() != null && response.body().isSuccess()) {
                        try {
                            PostQueueCreationManager.INSTANCE.remove(postQueueId);
                            result.onSuccess(ListenableWorker.Result.success());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failing queue removal still reports success here, so the job ends
                            // once the server has accepted the post.
                            result.onSuccess(ListenableWorker.Result.success());
                        }
                        RewardManager.getInstance().addPostRewardPoints( rewardPoints,  rewardType,  isAllMediaUploadSuccess,  isCoolDownTimerReqd);
                    } else if (statusCode >= 400 && statusCode <= 499 && response.body() != null && (!response.body().isSuccess()) && response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                        PostQueueCreationManager.INSTANCE.remove(postQueueId);
                        result.onSuccess(ListenableWorker.Result.success());
                        EventBus.getDefault().post(new AlertModel(context.getString(R.string.post_update_failed)));
                    } else if (statusCode >= 300 && statusCode <= 399) {
                        result.onSuccess(ListenableWorker.Result.retry());
                    } else if (statusCode >= 500) {
                        result.onSuccess(ListenableWorker.Result.retry());
                    } else {
                        // Codes below 200, plus 2xx or 4xx bodies that miss the isSuccess or
                        // message checks, end the job as success without removing the queue entry.
                        result.onSuccess(ListenableWorker.Result.success());
                    }
                } else {
                    result.onSuccess(ListenableWorker.Result.retry());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.onSuccess(ListenableWorker.Result.retry());
            }
        }, error -> {
            result.onSuccess(ListenableWorker.Result.retry());
        }));
        return compositeDisposable;
    }

    /**
     * Sends an edited post and resolves result; unlike the create paths it leaves the model's user
     * and id untouched and adds no rewards.
     */
    public CompositeDisposable updatePost(EndorsementListingModel endorsementListingModel, String postQueueId, SingleEmitter<ListenableWorker.Result> result) {
        compositeDisposable.add(APIClient.getApiClient().getApiService().updatePostAPI(endorsementListingModel).subscribe(response -> {
            try {
                if (response.isSuccessful()) {
                    // Only isSuccess decides acceptance here; the body's statusCode is never read.
                    if (response.body() != null && response.body().isSuccess()) {
                        PostQueueCreationManager.INSTANCE.remove(postQueueId);
                        result.onSuccess(ListenableWorker.Result.success());
                    } else if (response.body() != null && (!TextUtils.isEmpty(response.body().getMessage()))) {
                        // A failed body with a message and one without both retry; the message is
                        // not shown anywhere.
                        result.onSuccess(ListenableWorker.Result.retry());
                    } else {
                        result.onSuccess(ListenableWorker.Result.retry());
                    }
                } else {
                    result.onSuccess(ListenableWorker.Result.retry());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while handling the response ends the job with failure, so it is not
                // rerun, while a network error still retries.
                result.onSuccess(ListenableWorker.Result.failure());
            }
        }, error -> {
            result.onSuccess(ListenableWorker.Result.retry());
        }));

        return compositeDisposable;
    }

    /**
     * Update counterpart of createPostSVF with the same status ranges and outcomes but no rewards;
     * its 4xx alert uses a different resource string.
     */
    public CompositeDisposable updateSVFPost(EndorsementListingModel endorsementListingModel, String postQueueId, SingleEmitter<ListenableWorker.Result> result) {
        compositeDisposable.add(TicTickClient.getApiClient().getApiService().updatePostAPI(endorsementListingModel).subscribe(response -> {
            try {
                if (response.isSuccessful()) {
                    int statusCode = response.body().getStatusCode();
                    if (statusCode >= 200 && statusCode <= 299 && response.body() != null && response.body().isSuccess()) {
                        try {
                            PostQueueCreationManager.INSTANCE.remove(postQueueId);
                            result.onSuccess(ListenableWorker.Result.success());
                        } catch (Exception e) {
                            e.printStackTrace();
                            result.onSuccess(ListenableWorker.Result.success());
                        }
                    } else if (statusCode >= 400 && statusCode <= 499 && response.body() != null && (!response.body().isSuccess()) && response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                        // Dropping the entry on a 4xx rejection abandons the edit for good; the
                        // user only sees the fixed alert text.
                        PostQueueCreationManager.INSTANCE.remove(postQueueId);
                        result.onSuccess(ListenableWorker.Result.success());
                        EventBus.getDefault().post(new AlertModel(context.getString(R.string.post_creation_failed)));
                    } else if (statusCode >= 300 && statusCode <= 399) {
                        result.onSuccess(ListenableWorker.Result.retry());
                    } else if (statusCode >= 500) {
                        result.onSuccess(ListenableWorker.Result.retry());
                    } else {
                        result.onSuccess(ListenableWorker.Result.success());
                    }
                } else {
                    result.onSuccess(ListenableWorker.Result.retry());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions end in failure here, whereas createPostSVF retries on them.
                result.onSuccess(ListenableWorker.Result.failure());
            }
        }, error -> {
            result.onSuccess(ListenableWorker.Result.retry());
        }));
        return compositeDisposable;
    }



    /**
     * Deletes a feed item through TicTickClient; the id is sent as a string and must also parse as
     * an int for the listener callback and the image record.
     */
    public void deletePost(Feed feed) {
        try {
            // With subscribeOn io and observeOn ui, the listener, toast and Context calls below
            // run on the main thread.
            compositeDisposable.add(TicTickClient.getApiClient().getApiService().deletePostApi("" + feed.getId()).subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui()).subscribe(response -> {
                try {
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        SharedInstance.getInstance().setIsRefresh(true);
                        if (listener != null) {
                            // A null list, the deleted id and true mark this as a deletion,
                            // distinct from the fetch result in onSuccess, which passes the list,
                            // 0 and false.
                            listener.OnDataReceived(null, Integer.parseInt("" + feed.getId()), true);
                        }

                        if (!TextUtils.isEmpty("" + feed.getId())) {
                            String toastMessage = context.getString(R.string.successfully_deleted);
                            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                        }
                        AWSTransferBuilder awsTransferBuilder = new AWSTransferBuilder(context);
                        // The image record is tagged as a post-creation image with the post id as
                        // request id and the delete flag set, then stored in the local image
                        // database before startDeleteServer is called.
                        ImageListingModel imageListingModel = new ImageListingModel();
                        imageListingModel.setRequestType("SP_POST_CREATION_IMAGE_TYPE");
                        imageListingModel.setRequestId(Integer.parseInt(String.valueOf(feed.getId())));
                        // Only the first media item is queued; an empty media list throws here,
                        // the catch prints it, and because the listener and toast already ran, no
                        // image record is written.
                        imageListingModel.setImageUrl(((Media) feed.getMedia().get(0)).getUrl());
                        imageListingModel.setDelete(true);
                        ImageDBManager.getInstance(context.getApplicationContext()).createImage(imageListingModel);
                        awsTransferBuilder.startDeleteServer(context.getApplicationContext());
                    } else {
                        // A failed response with a body reports its message only if non-empty, so
                        // an empty message leaves the listener uncalled; a missing body sends an
                        // empty string.
                        if (response.body() != null) {
                            if (!TextUtils.isEmpty(response.body().getMessage()) && listener != null) {
                                String message = response.body().getMessage();
                                listener.OnError(message);
                            }
                        } else {
                            if (listener != null) {
                                listener.OnError("");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // Transport errors give the listener a generic localized message rather than the
                // cause.
                if (listener != null) {
                    listener.OnError(context.getString(R.string.error_unable_perform_action));
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delete flow for an endorsement model through APIClient; the endorsement id must be a
     * numeric string because it is parsed to int for the listener and for each image.
     */
    public void deletePost(EndorsementListingModel endorsementListingModel) {
        try {
            compositeDisposable.add(APIClient.getApiClient().getApiService().deletePostApi(endorsementListingModel.getEndorsementId()).subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.ui()).subscribe(response -> {
                try {
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        SharedInstance.getInstance().setIsRefresh(true);
                        if (listener != null) {
                            listener.OnDataReceived(null, Integer.parseInt(endorsementListingModel.getEndorsementId()), true);
                        }

                        // Besides the toast, the id is sent through LocalMessageManager under
                        // AppConstants.Delete_Post, so any receiver registered for that message
                        // gets it.
                        if (!TextUtils.isEmpty(endorsementListingModel.getEndorsementId())) {
                            EndorsementListingModel deleteEndorsement = new EndorsementListingModel();
                            deleteEndorsement.setEndorsementId(String.valueOf(endorsementListingModel.getEndorsementId()));
                            if (deleteEndorsement.getEndorsementId() != null) {
                                LocalMessageManager.getInstance().send(AppConstants.Delete_Post, deleteEndorsement.getEndorsementId());
                            }
                            String toastMessage = context.getString(R.string.successfully_deleted);
                            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                        }

                        // Every attached image, not only the first, is changed in place to carry
                        // the post id, the post-creation type and the delete flag, then saved; a
                        // null or empty list skips the server delete step.
                        if (endorsementListingModel.getEndorsementImage() != null && endorsementListingModel.getEndorsementImage().size() > 0) {
                            AWSTransferBuilder awsTransferBuilder = new AWSTransferBuilder(context);
                            for (ImageListingModel imageListingModel : endorsementListingModel.getEndorsementImage()) {
                                imageListingModel.setRequestType("SP_POST_CREATION_IMAGE_TYPE");
                                imageListingModel.setRequestId(Integer.parseInt(endorsementListingModel.getEndorsementId()));
                                imageListingModel.setDelete(true);
                                ImageDBManager.getInstance(context.getApplicationContext()).createImage(imageListingModel);
                            }
                            awsTransferBuilder.startDeleteServer(context.getApplicationContext());
                        }
                    } else {
                        if (response.body() != null) {
                            if (!TextUtils.isEmpty(response.body().getMessage()) && listener != null) {
                                String message = response.body().getMessage();
                                listener.OnError(message);
                            }
                        } else {
                            if (listener != null) {
                                listener.OnError("");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                if (listener != null) {
                    listener.OnError(context.getString(R.string.error_unable_perform_action));
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the response to getPostById; requestType picks the branch, and any value without a
     * case does nothing.
     */
    @Override
    public void onSuccess(Call<PlaceResponseModel> call, Response<PlaceResponseModel> response) {
        try {

            Log.d(TAG, response.toString());

            // A non-2xx HTTP response reports the body message if present, otherwise a generic
            // localized error, and returns before the switch.
            if (!response.isSuccessful()) {
                //error
                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                    String errMessage = response.body().getMessage();
                    listener.OnError(errMessage);
                } else {
                    String errMessage = context.getString(R.string.request_error_message);
                    listener.OnError(errMessage);
                }
                return;
            }

            switch (requestType) {
                case "GET_ENDORSEMENT":
                    try {
                        if (response.body() != null && response.body().isSuccess()) {
                            List<EndorsementListingModel> endorsementArray = response.body().getEndorsementList();
                            // A successful body whose list is null is reported as an error with an
                            // empty message; an empty list is still delivered as data.
                            if (endorsementArray != null) {
                                Log.d(TAG, "Endorsement List Size:" + endorsementArray.size());
                                listener.OnDataReceived(endorsementArray, 0, false);
                            } else {
                                listener.OnError("");
                            }

                        } else {
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                String errMessage = response.body().getMessage();
                                if (!TextUtils.isEmpty(errMessage)) {
                                    listener.OnError(errMessage);
                                } else {
                                    listener.OnError("");
                                }
                            } else {
                                if (listener != null) {
                                    listener.OnError("");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String errMessage = context.getString(R.string.request_error_message);
                        // Exceptions while reading this branch give the listener the generic
                        // localized error.
                        listener.OnError(errMessage);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked for failures of the enqueued call; the message reaches the listener unchanged, and
     * nothing happens when no listener is set.
     */
    @Override
    public void onRequestFailure(String failureMessage) {
        Log.e("Error", "Error: " + failureMessage);
        if (listener != null) {
            listener.OnError(failureMessage);
        }
    }
}
