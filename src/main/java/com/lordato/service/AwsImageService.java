/*
 * Uploads the images stored for one id in the local image database to S3, one at a time, and
 * records each result. onHandleIntent loads the list, then blocks on a latch while a chain of
 * calls walks it. compressImage either compresses a local file and starts a transfer or skips the
 * entry, and these paths end in uploadNextImage, which moves the shared index on and releases the
 * latch after the last entry. A completed transfer stores the URL and pixel size and passes the
 * model on through builder. A transfer error retries the same image before moving on, while a
 * notification shows per-image progress.
 */
package com.lordato.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.AWSTransferBuilder;
import com.lordato.utils.Log;
import com.lordato.view.R;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class AwsImageService extends IntentService {
    private NotificationManager mNotifyManager;
    /**
     * Random id from 1000 to 9998, made for each image's notification and used to update and
     * cancel it.
     */
    private int notifyId;
    private Notification.Builder mBuilder;
    private ArrayList<ImageListingModel> mImageArrayList;
    private static final String TAG = AwsImageService.class.getSimpleName();
    AWSTransferBuilder builder;
    private TransferUtility transferUtility;
    /**
     * Kept across intents: an intent without the extra reuses the last id, or 0 on the first run.
     */
    private int Id = 0;
    /**
     * Position in mImageArrayList of the image in progress; setProgress shows it as index + 1.
     */
    private int index = 0;
    /**
     * Failed transfer attempts for the current image; uploadNextImage and retryImage reset it.
     */
    private int retryCount = 0;
    /**
     * Counted down once, when uploadNextImage runs past the last entry.
     */
    private CountDownLatch batchDone;
    /**
     * With 2, a first error retries the image; a second error moves on.
     */
    private int retryLimit = 2;

    public AwsImageService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reset for each intent, because the same instance handles queued intents one after
        // another.
        mImageArrayList = new ArrayList<>();
        index = 0;
        ArrayList<ImageListingModel> listById;

        if (intent.getExtras() != null && intent.hasExtra("Intent_ID_AWS_Service")) {
            this.Id = intent.getExtras().getInt("Intent_ID_AWS_Service");
            listById = ImageDBManager.getInstance(getApplicationContext()).getListById(Id, false);
        } else {
            listById = ImageDBManager.getInstance(getApplicationContext()).getListById(Id, false);
        }
        mImageArrayList.addAll(listById);

        // An empty list returns at once, with no latch and no notification.
        if (mImageArrayList != null && mImageArrayList.size() > 0) {
            // The transfer callbacks finish the batch, so the worker waits here; IntentService
            // stops itself when onHandleIntent returns.
            batchDone = new CountDownLatch(1);
            initiateUtils();
            try {
                batchDone.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the method then returns with the batch possibly
                // unfinished.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void createNotification() {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new Notification.Builder(AwsImageService.this.getBaseContext(), getString(R.string.default_notification_channel_id));
        } else {
            mBuilder = new Notification.Builder(AwsImageService.this.getBaseContext());
        }

        // Always starts at "1/total", whichever index is current; setProgress later shows the real
        // position.
        String contentText = getString(R.string.image_uploading_text) + "1/" + mImageArrayList.size();

        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mBuilder.setContentTitle(getString(R.string.progress_creating_endorsement))
                .setContentText(contentText)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(image)
                .setOnlyAlertOnce(true)
                .setProgress(mImageArrayList.size(), 0, false);
        // nextInt(8999) gives 0 to 8998, so the id falls between 1000 and 9998.
        notifyId = new Random().nextInt(8999) + 1000;
        mNotifyManager.notify(notifyId, mBuilder.build());
    }


    /**
     * Requires a non-empty list and index 0, as set by onHandleIntent.
     */
    public void initiateUtils() {
        builder = new AWSTransferBuilder(AwsImageService.this);
        transferUtility = builder.getTransferUtility(AwsImageService.this.getBaseContext());

        startUpload(mImageArrayList.get(index));
    }

    private void startUpload(ImageListingModel imageModel) {
        compressImage(imageModel);
    }

    private void compressImage(ImageListingModel imageModel) {
        try {
            if (TextUtils.isEmpty(imageModel.getImageUrl()) && imageModel.getResultUri() != null && URLUtil.isFileUrl(imageModel.getResultUri().toString())) {
                createNotification();
                // Scales the image to fit within 500 by 500 pixels and writes it to a new file.
                File compressImage = new Compressor(this).setMaxHeight(500).setMaxWidth(500)
                        .compressToFile(new File(imageModel.getResultUri().getPath()));
                uploadFile(imageModel, compressImage);
            } else {
                if (!TextUtils.isEmpty(imageModel.getImageUrl()))
                    ImageDBManager.getInstance(AwsImageService.this.getBaseContext()).deleteById(imageModel.getId());
                uploadNextImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeNotification();
            uploadNextImage();
        }
    }

    /**
     * Called from every finishing path; clears retries so the next image starts with the full
     * allowance.
     */
    private void uploadNextImage() {
        retryCount = 0;
        index++;
        if (index < mImageArrayList.size()) {
            startUpload(mImageArrayList.get(index));
        } else {
            removeNotification();
            batchDone.countDown();
        }
    }

    private void uploadFile(ImageListingModel imageModel, File compressImage) {
        final Uri imageUri = imageModel.getResultUri();
        // A UUID plus the time in milliseconds, such as "<uuid>_1700000000000", gives a unique key
        // under Endorsement/<requestId>/.
        final String fileName = UUID.randomUUID() + "_" + Calendar.getInstance().getTimeInMillis();
        final String finalAwsDir = "Endorsement/" + imageModel.getRequestId() + "/";
        if (imageUri != null) {
            // Copies the original into Pictures/<app name> on shared storage; the copy is deleted
            // once the transfer ends.
            File storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(com.kazy.lx.R.string.app_name));
            if (!storagePath.exists() && !storagePath.mkdirs()) {
                com.lordato.utils.Log.e("ImageSaver", "Directory not created");
            }
            final File myImageFile = new File(storagePath, fileName + ".png");

            builder.createFile(AwsImageService.this.getApplicationContext(), imageUri, myImageFile);

            // The compressed file is uploaded, not the copy; listener callbacks arrive after this
            // method returns.
            TransferObserver observer = transferUtility.upload(finalAwsDir + fileName + ".png", compressImage);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {

                    // The URL is looked up from the same key that was used for the upload.
                    if (TransferState.COMPLETED == state) {
                        removeNotification();

                        String url = builder.getUrl(AwsImageService.this.getBaseContext(), finalAwsDir + fileName + ".png");
                        if (!TextUtils.isEmpty(url)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Reads only the header for width and height, without loading the
                            // pixels into memory.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(compressImage.getAbsolutePath(), options);
                            int imageHeight = options.outHeight;
                            int imageWidth = options.outWidth;
                            imageModel.setWidth("" + imageWidth);
                            imageModel.setHeight("" + imageHeight);
                            imageModel.setImageUrl(url);
                            imageModel.setExtension(".png");
                            imageModel.setUploadedOnS3(true);
                            // Sets the request type to its current value.
                            imageModel.setRequestType(imageModel.getRequestType());

                            // Saves the URL, size and S3 flag locally before sending the model to
                            // the server.
                            ImageDBManager.getInstance(AwsImageService.this.getBaseContext()).updateImageById(imageModel);
                            builder.uploadOnServer(AwsImageService.this.getBaseContext(), imageModel);
                        }

                        // Advances even when no URL was returned. Deleting the files after this is
                        // fine, because the next image uses its own files.
                        uploadNextImage();
                        myImageFile.delete();
                        compressImage.delete();
                    } else if (TransferState.FAILED == state) {
                        myImageFile.delete();
                        compressImage.delete();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // For example, 256 of 1024 bytes gives 25.0, shown as 25%.
                    float percentage = (float) bytesCurrent / (float) bytesTotal * 100;
                    String strProgress = "ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: " + bytesTotal + "|" + (int) percentage + "%";
                    setProgress((int) percentage);
                    Log.i("TAG", "Image progress:" + strProgress);
                }

                @Override
                public void onError(int id, Exception ex) {
                    myImageFile.delete();
                    compressImage.delete();
                    removeNotification();
                    retryImage(imageModel);
                    ex.printStackTrace();
                }
            });
        }
    }

    /**
     * First error: count 1 < 2, so the image is compressed and uploaded again. Second error: count
     * 2, so it moves to the next image.
     */
    private void retryImage(ImageListingModel imageModel) {
        retryCount++;
        if (retryCount < retryLimit) {
            startUpload(imageModel);
        } else {
            retryCount = 0;
            uploadNextImage();
        }
    }

    /**
     * The bar runs from 0 to 100 for the current image, while the text counts images, such as
     * "2/5".
     */
    private void setProgress(int progress) {
        int currentImage = index + 1;
        String contentText = getString(R.string.image_uploading_text) + currentImage + "/" + mImageArrayList.size();
        mBuilder.setContentText(contentText);
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        mBuilder.setProgress(100, progress, false);
        mNotifyManager.notify(notifyId, mBuilder.build());
    }

    /**
     * Null checks cover error paths that run before createNotification. Cancelling removes the
     * notification, so the builder changes above are never shown, and exceptions here are only
     * logged.
     */
    private void removeNotification() {
        try {
            if (mNotifyManager != null) {
                if (mBuilder != null) {
                    mBuilder.setContentText("Image uploading complete");
                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
                    mBuilder.setProgress(mImageArrayList.size(), mImageArrayList.size(), false);

                }
                mNotifyManager.cancel(notifyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
