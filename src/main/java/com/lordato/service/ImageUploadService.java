/*
 * Uploads one queued image per intent. It loads the entry by the Intent_ID_AWS_Service extra, or
 * by id 0 when that extra is missing, then sends it through ImageController.uploadPostImage with
 * itself as the listener. The callbacks remove the entry from ImageDBManager on a COMPLETED result
 * or once retries run out.
 */
package com.lordato.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ImageController;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.listener.UploadStatusListener;
import com.lordato.model.CreateImageRequestModel;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Log;

import java.util.ArrayList;

public class ImageUploadService extends IntentService implements UploadStatusListener {
    private static final String TAG = "ImageUploadService";
    /**
     * Counts attempts including the first. With 1, the first error makes retryCount 1, 1 < 1
     * fails, and the entry is dropped with no resend; a limit of 3 would allow two resends.
     */
    private final int retryLimit = 1;
    private ImageListingModel imgModel;
    private int retryCount = 0;
    private int notifyId;

    public ImageUploadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startImageUploading(intent);
    }


    private void startImageUploading(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Intent_ID_AWS_Service")) {
            int imgId = intent.getExtras().getInt("Intent_ID_AWS_Service");
            imgModel = ImageDBManager.getInstance(getBaseContext()).getReviewImageById(imgId, true,false);
        } else
            imgModel = ImageDBManager.getInstance(getBaseContext()).getReviewImageById(0, true,false);

        if (imgModel != null)
            uploadingImages();
    }

    private void uploadingImages() {
        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        CreateImageRequestModel model = new CreateImageRequestModel();
        model.setEndorsementId(String.valueOf(imgModel.getRequestId()));
        model.setUserId(userId);
        imgModel.setUrl(imgModel.getImageUrl());
        ArrayList<ImageListingModel> list = new ArrayList<>();
        list.add(imgModel);
        model.setImages(list);
        ImageController controller = new ImageController();
        controller.uploadPostImage(getBaseContext(), this, model);
    }

    @Override
    public void onError(Context context, String id, String state) {
        Log.d("Uploading error", "" + id + ":" + state);
        retryCount++;

        if (retryCount < retryLimit) {
            // Only entries with a positive requestId are resent; all others are removed on their
            // first error.
            if (imgModel != null && imgModel.getRequestId() > 0) {
                uploadingImages();
                return;
            }
        }
        // Reached once retries are spent, so a failed upload is removed from the database just as
        // a completed one is.
        deleteImage(context);
    }

    private void deleteImage(Context context) {
        if (imgModel != null)
            ImageDBManager.getInstance(context).deleteById(imgModel.getId());
    }


    @Override
    public void onCompleted(Context context, String id, String state) {
        Log.d("Uploading\u00a0completed", "index:" + 1 + ":" + id + ":" + state);
        // The id argument is matched against COMPLETED; any other completion keeps the entry.
        if (id.equals("COMPLETED")) {
            if (imgModel != null)
                deleteImage(context);
        }
    }

    @Override
    public void onCancelled(Context context, String id) {

    }
}
