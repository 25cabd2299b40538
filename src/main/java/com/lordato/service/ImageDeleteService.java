/*
 * Removes queued images, one database entry per intent. startImageDeletion loads the next entry
 * from ImageDBManager's delete list into imgModel, and initiateUtils routes it by request type to
 * a method that deletes the stored object through AWSTransferBuilder. Depending on the type, that
 * method either sends a server delete through ImageController, whose onCompleted removes the
 * entry, or removes the entry itself, and then calls startNextImage. Each step reads the shared
 * imgModel field, so the callbacks act on the entry that was loaded last.
 */
package com.lordato.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ImageController;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.listener.UploadStatusListener;
import com.lordato.model.CreateImageRequestModel;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.Log;

import java.util.ArrayList;

public class ImageDeleteService extends IntentService implements UploadStatusListener {
    private static final String TAG = "ImageDeleteService";

    /**
     * Created on first use with this service passed in, then reused by later intents handled by
     * the same instance.
     */
    private AWSTransferBuilder builder;
    /**
     * The entry being processed. It is replaced on each intent and read by the server callbacks
     * and by the retry receiver.
     */
    private ImageListingModel imgModel;


    public ImageDeleteService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startImageDeletion();
    }


    private void startImageDeletion() {
        try {

            // Only one entry is fetched per intent; on null, nothing is deleted and startNextImage
            // is not called.
            imgModel = ImageDBManager.getInstance(getBaseContext()).getDeleteList();
            if (imgModel != null) {
                if (builder == null)
                    builder = new AWSTransferBuilder(this);
                initiateUtils();
            }

        } catch (Exception e) {
            // Failures while loading or dispatching are only printed: the entry is not removed and
            // no next image is started.
            e.printStackTrace();
        }
    }

    public void initiateUtils() {
        // Types not listed here take no action, which leaves the entry queued and starts no next
        // image; a null type throws, and startImageDeletion catches it.
        switch (imgModel.getRequestType()) {
            case "POST_VIDEO_TYPE":
            case "SP_POST_CREATION_IMAGE_TYPE":
                deletePostImage();
                break;
            case "REVIEW_IMAGE_TYPE":
                deleteReviewImages();
                break;
            case "PROFILE_TYPE":
                deleteProfileImage();
                break;
            case "COMMENT_POST_IMAGE_TYPE":
                deletePostCommentImage();
                break;
            case "COMMENT_SERVICE_IMAGE_TYPE":
                deleteServicesCommentImage();
                break;
        }
    }

    /**
     * Builds one server delete for imgModel: requestId becomes the endorsement id, and imageUrl is
     * copied into url before the entry is wrapped in a one-item list. The result comes back
     * through onCompleted or onError.
     */
    private void deleteOnServer() {
        String userId = SessionHandler.INSTANCE.getLoggedUserId();

        CreateImageRequestModel model = new CreateImageRequestModel();
        model.setEndorsementId(String.valueOf(imgModel.getRequestId()));
        model.setUserId(userId);
        imgModel.setUrl(imgModel.getImageUrl());
        ArrayList<ImageListingModel> list = new ArrayList<>();
        list.add(imgModel);
        model.setImages(list);

        uploadingImages(model);
    }

    private void deletePostImage() {
        try {
            // A requestId of zero or less does nothing here: there is no storage or server delete,
            // no database removal and no next image.
            if (imgModel.getRequestId() > 0) {
                // Only URLs containing the configured bucket name are deleted from storage; any
                // other URL goes straight to the server delete.
                if ((!TextUtils.isEmpty(imgModel.getImageUrl()))
                        && imgModel.getImageUrl().contains(builder.getBucketName(getBaseContext()))) {

                    Uri image = Uri.parse(imgModel.getImageUrl());
                    String img = image.getLastPathSegment();
                    if (img != null) {
                        // Keys sit under Endorsement/, so a last segment such as a.jpg becomes
                        // Endorsement/a.jpg; the check stops an already prefixed name from gaining
                        // a second prefix.
                        if (!img.contains("Endorsement/"))
                            img = "Endorsement/" + img;
                        builder.deleteImage(getBaseContext(), img);
                        Log.e("TAG", String.format("%s:%s id: %s", "deleted url", img, imgModel.getRequestId()));
                    }

                }
                // The entry is not removed here; onCompleted removes it once the server reports
                // COMPLETED.
                deleteOnServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteReviewImages() {
        try {
            if (imgModel.getRequestId() > 0) {
                if ((!TextUtils.isEmpty(imgModel.getImageUrl()))
                        && imgModel.getImageUrl().contains(builder.getBucketName(getBaseContext()))) {

                    Uri image = Uri.parse(imgModel.getImageUrl());
                    String img = image.getLastPathSegment();
                    // Uses the same Endorsement/ key rule as post images.
                    if (img != null && !img.contains("Endorsement/"))
                        img = "Endorsement/" + img;
                    builder.deleteImage(getBaseContext(),img);
                    Log.e(TAG, "deleted url:" + img);
                }
            }

            // Unlike the post path, this removes the entry without waiting for the server result.
            // A positive request id goes to the server, whose callback starts the next image;
            // otherwise the next image is started here.
            deleteFromDB();
            if (imgModel.getRequestId() > 0)
                deleteOnServer();
            else
                startNextImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * This path removes the DB entry and starts the next image.
     */
    private void deletePostCommentImage() {
        try {
            if (imgModel.getRequestId() > 0) {
                if ((!TextUtils.isEmpty(imgModel.getImageUrl()))
                        && imgModel.getImageUrl().contains(builder.getBucketName(getBaseContext()))) {

                    // Keys are grouped per request, so request 42 with last segment a.jpg gives
                    // Comments/Endorsement/42/a.jpg.
                    String commentFolder = "Comments/Endorsement/" + imgModel.getRequestId() + "/";
                    Uri image = Uri.parse(imgModel.getImageUrl());
                    String img = image.getLastPathSegment();

                    img = commentFolder + img;
                    builder.deleteImage(getBaseContext(), img);
                    Log.e("TAG", "deleted url:" + img);
                }

            }
            deleteFromDB();
            startNextImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void deleteServicesCommentImage() {
        try {
            if (imgModel.getRequestId() > 0) {
                if ((!TextUtils.isEmpty(imgModel.getImageUrl()))
                        && imgModel.getImageUrl().contains(builder.getBucketName(getBaseContext()))) {

                    // Uses the same scheme under Services, so request 42 with a.jpg gives
                    // Comments/Services/42/a.jpg.
                    String commentFolder = "Comments/Services/" + imgModel.getRequestId() + "/";
                    Uri image = Uri.parse(imgModel.getImageUrl());
                    String img = image.getLastPathSegment();

                    img = commentFolder + img;
                    builder.deleteImage(getBaseContext(), img);
                    Log.e("TAG", "deleted url:" + img);
                }

            }
            deleteFromDB();
            startNextImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void deleteProfileImage() {
        try {
            if ((!TextUtils.isEmpty(imgModel.getImageUrl()))
                    && imgModel.getImageUrl().contains(builder.getBucketName(getBaseContext()))) {

                // Profile keys use the logged-in user id rather than requestId, so any requestId
                // is accepted on this path.
                String commentFolder = "Profile/" + SessionHandler.INSTANCE.getLoggedUserId() + "/";
                Uri image = Uri.parse(imgModel.getImageUrl());
                String img = image.getLastPathSegment();

                img = commentFolder + img;
                builder.deleteImage(getBaseContext(), img);
                Log.e("TAG", "deleted url:" + img);

                // The entry is removed only after a bucket URL was deleted; other entries stay in
                // the database while the next image still starts.
                ImageDBManager.getInstance(getApplicationContext()).deleteById(imgModel.getId());
            }
            startNextImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadingImages(final CreateImageRequestModel imgModels) {
        ImageController controller = new ImageController();
        controller.deletePostImage(getBaseContext(), this, imgModels);
    }

    @Override
    public void onError(Context context, String id, String state) {
        // Errors are only logged: the entry is kept and no next image is started from here.
        Log.d("Uploading error", "" + id + ":" + state);
    }

    @Override
    public void onCompleted(Context context, String id, String state) {
        Log.d("Uploading completed", "" + id + ":" + state);
        // The id argument, not state, is compared with COMPLETED. The entry is removed only then
        // and only for positive request ids, but the next image starts on every completion.
        if (id.equals("COMPLETED")) {
            if (imgModel != null && imgModel.getRequestId() > 0) {
                deleteFromDB();
            }
        }

        startNextImage();
    }

    private void deleteFromDB(){
        ImageDBManager.getInstance(getBaseContext()).deleteById(imgModel.getId());
    }
    private void startNextImage(){
        builder.startDeleteServer(getApplicationContext());
    }

    @Override
    public void onCancelled(Context context, String id) {

    }


    /**
     * On a broadcast, resends the server delete for the current imgModel; unlike deleteOnServer,
     * it does not copy imageUrl into url first.
     */
    BroadcastReceiver retryBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (imgModel != null) {
                CreateImageRequestModel model = new CreateImageRequestModel();
                model.setEndorsementId(String.valueOf(imgModel.getRequestId()));
                model.setUserId(SessionHandler.INSTANCE.getLoggedUserId());

                ArrayList<ImageListingModel> list = new ArrayList<>();
                list.add(imgModel);
                model.setImages(list);
                uploadingImages(model);
            }

        }
    };
}
