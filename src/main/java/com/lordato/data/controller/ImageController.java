/*
 * Sends image and video post requests through APIClient and turns each Retrofit reply into a
 * status callback. Image upload and delete serialize a given CreateImageRequestModel with Gson and
 * report to an UploadStatusListener with a COMPLETED or ERROR status plus a message. The video
 * upload builds its own request from an ImageListingModel, deletes the local ImageDBManager row on
 * server success, and settles a SingleEmitter with a WorkManager success or retry result. Apart
 * from the log tag no state is kept, so each call stands alone.
 */
package com.lordato.data.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;

import com.google.gson.Gson;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.data.remote.APIClient;
import com.lordato.data.remote.RetrofitApiCallback;
import com.lordato.data.remote.response.CreationResponseModel;
import com.lordato.data.remote.response.PlaceResponseModel;
import com.lordato.listener.UploadStatusListener;
import com.lordato.model.CreateImageRequestModel;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Log;
import com.lordato.view.R;

import io.reactivex.SingleEmitter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ImageController {
    final String TAG = ImageController.class.getSimpleName();

    /**
     * Posts imagePost to api/Endorsements/ImagesURL. Server success gives onCompleted with
     * COMPLETED as both status and message; a server refusal with a message gives onError with it;
     * an HTTP error reports only when its body carries a message. A 2xx refusal with an empty
     * message, or an HTTP error without one, produces no callback.
     */
    public void uploadPostImage(Context context, UploadStatusListener listener, CreateImageRequestModel imagePost) {
        try {
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(imagePost);
            Log.d(TAG, "Request JSON:" + imagePost + " : " + jsonRequest);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest);
            Log.d("URL: %url", "api/Endorsements/ImagesURL\n"+body.toString());
            APIClient.getApiClient().getApiService().postImageUploadApi(body).enqueue(new RetrofitApiCallback<PlaceResponseModel>("api/Endorsements/ImagesURL") {
                @Override
                public void onSuccess(Call<PlaceResponseModel> call, Response<PlaceResponseModel> response) {
                    try {
                        Log.d(TAG, response.toString());
                        String message;
                        if (response.isSuccessful()) {
                            try {
                                Log.d(TAG, "Json response:" + response.toString());
                                // The body is not null-checked first: a null body throws here, and
                                // the catch below reports the generic request_error_message string
                                // through onError.
                                if (response.body().isSuccess()) {
                                    listener.onCompleted(context, "COMPLETED", "COMPLETED");
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    message = response.body().getMessage();
                                    listener.onError(context, "ERROR", message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                message = context.getString(R.string.request_error_message);
                                listener.onError(context, "ERROR", message);
                            }
                        } else {
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                message = response.body().getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    listener.onError(context, "ERROR", message);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error", "Error: " + errorMessage);
                    // Transport failures pass the raw error text to onError, unlike the success
                    // path, which only forwards server messages.
                    listener.onError(context, "ERROR", errorMessage);
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
            // If serializing or enqueuing throws, the failure is reported through onCompleted with
            // status ERROR and an empty message, not through onError.
            listener.onCompleted(context, "ERROR", "");
        }
    }

    /**
     * Same flow as uploadPostImage against api/Queue/Post/DeletePostImages, except that any 2xx
     * reply produces a callback: a server refusal goes through onCompleted with status ERROR and
     * the server message, or an empty string when there is none.
     */
    public void deletePostImage(Context context, UploadStatusListener listener, CreateImageRequestModel imagePost) {
        try {
            Gson gson = new Gson();
            String jsonRequest = gson.toJson(imagePost);
            Log.d(TAG, "Request JSON:" + imagePost + " : " + jsonRequest);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest);
            Log.d("URL: %url", "api/Queue/Post/DeletePostImages\n"+body.toString());
            APIClient.getApiClient().getApiService().deletePostImageApi(body).enqueue(new RetrofitApiCallback<CreationResponseModel>("api/Queue/Post/DeletePostImages") {
                @Override
                public void onSuccess(Call<CreationResponseModel> call, Response<CreationResponseModel> response) {
                    try {
                        Log.d(TAG, response.toString());
                        String message;
                        if (response.isSuccessful()) {
                            try {
                                Log.d(TAG, "Json response:" + response.toString());
                                // Success needs a non-null body, but a null body then reaches
                                // getMessage on the next branch, which throws and is reported
                                // through onError with the generic request_error_message string.
                                if (response.body() != null && response.body().isSuccess()) {
                                    listener.onCompleted(context, "COMPLETED", "COMPLETED");
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    message = response.body().getMessage();
                                    listener.onCompleted(context, "ERROR", message);
                                } else {
                                    listener.onCompleted(context, "ERROR", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                message = context.getString(R.string.request_error_message);
                                listener.onError(context, "ERROR", message);
                            }
                        } else {
                            // An HTTP error without a body message produces no callback at all.
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                message = response.body().getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    listener.onError(context, "ERROR", message);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailure(String errorMessage) {
                    Log.e("Error", "Error: " + errorMessage);
                    listener.onError(context, "ERROR", errorMessage);
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
            // Build or enqueue failures are reported through onCompleted with status ERROR,
            // matching uploadPostImage.
            listener.onCompleted(context, "ERROR", "");
        }
    }

    /**
     * Attaches sourceVideo to the endorsement named by the model's request ID and settles
     * mEmitter, which may be null. Only a 2xx reply whose body flags success deletes the queued
     * row from ImageDBManager and yields Result.success(); every other reply and each transport
     * failure yields Result.retry(), so the work is scheduled again.
     */
    public void uploadVideoPost(final Context context, final ImageListingModel model, String sourceVideo,
                                final SingleEmitter<ListenableWorker.Result> mEmitter) {
        try {
            Gson gson = new Gson();

            CreateImageRequestModel imagePost = new CreateImageRequestModel();
            // The numeric request ID is sent as its string form, so 42 becomes "42".
            imagePost.setEndorsementId(model.getRequestId() + "");
            imagePost.setSpSourceVideo(sourceVideo);

            final String jsonRequest = gson.toJson(imagePost);
            Log.d(TAG, "Request JSON: " + jsonRequest);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest);

            // This callback is built without an endpoint name, and no URL line is logged for this
            // request.
            APIClient.getApiClient().getApiService().spVideoPostUpload(body).enqueue(new RetrofitApiCallback<PlaceResponseModel>() {
                @Override
                public void onSuccess(Call<PlaceResponseModel> call, Response<PlaceResponseModel> response) {
                    try {
                        Log.d(TAG, response.toString());
                        try {
                            if (response.isSuccessful()) {
                                try {
                                    Log.d(TAG, "Json response:" + response.toString());
                                    if (response.body() != null && response.body().isSuccess()) {
                                        // The local row is deleted before success is signalled; if
                                        // the delete throws, the catch below signals retry
                                        // instead.
                                        ImageDBManager.getInstance(context).deleteById(model.getId());
                                        if (mEmitter != null) {
                                            mEmitter.onSuccess(ListenableWorker.Result.success());
                                        }

                                    } else {
                                        if (response.code() == 404) {
                                            ImageDBManager.getInstance(context).deleteById(model.getId());
                                        }
                                        if (mEmitter != null) {
                                            mEmitter.onSuccess(ListenableWorker.Result.retry());
                                        }
                                    }

                                } catch (Exception e) {
                                    // Any exception while reading the reply, including a failed
                                    // delete, turns into a retry.
                                    e.printStackTrace();
                                    String message = context.getString(R.string.request_error_message);
                                    if (mEmitter != null) {
                                        mEmitter.onSuccess(ListenableWorker.Result.retry());
                                    }
                                }
                            } else {
                                // An HTTP error asks for a retry, with or without a message in
                                // the body.
                                if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                    String message = response.body().getMessage();
                                    if (mEmitter != null) {
                                        mEmitter.onSuccess(ListenableWorker.Result.retry());
                                    }

                                } else if (mEmitter != null) {
                                    mEmitter.onSuccess(ListenableWorker.Result.retry());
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
                    // Network failures ask for a retry rather than a failure, so the upload is
                    // attempted again later.
                    Log.e("Error", "Error: " + errorMessage);
                    if (mEmitter != null) {
                        mEmitter.onSuccess(ListenableWorker.Result.retry());
                    }

                }
            });
        } catch (Exception exp) {
            // If building or enqueuing throws, mEmitter is left unsettled.
            exp.printStackTrace();

        }
    }
}
