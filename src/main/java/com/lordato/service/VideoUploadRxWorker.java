/*
 * Uploads a processed video to an S3 bucket as a WorkManager job, then attaches the uploaded file
 * name to a queued post or ad. createWork stores the Single's emitter and calls startVideoUpload.
 * That method loads the video's database row and either goes straight to createVideoUpload or
 * builds the S3 client in initiateUtils, shows a progress notification and starts uploadFile. The
 * transfer listener's callbacks end the job: on completion createVideoUpload and its fromSVF or
 * fromAd step report the result, while a failed transfer or a lost network reports failure or
 * retry. All steps share the instance fields, so the model, keys and notification id must be set
 * before the upload starts.
 */
package com.lordato.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.util.IOUtils;
import com.lordato.application.CryptoHelper;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.handlers.AdQueueCreationManager;
import com.lordato.handlers.PostQueueCreationManager;
import com.lordato.model.AppSettingModel;
import com.lordato.model.CreationAdModel;
import com.lordato.model.CreationModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.URLPreviewModel;
import com.lordato.model.svf.response.Media;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Log;
import com.lordato.view.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class VideoUploadRxWorker extends RxWorker {
    private final static String TAG = VideoUploadRxWorker.class.getSimpleName();

    /**
     * Created only in createNotification; setProgress reuses it, so each update replaces the same
     * notification.
     */
    private Notification.Builder mBuilder;
    /**
     * Null until createNotification runs, which is why removeNotification checks it.
     */
    private NotificationManager mNotifyManager;
    /**
     * Stays 0 when startVideoUpload skips the upload. Otherwise it becomes the video row's request
     * id, so notify and cancel address the same notification.
     */
    private int notifyId = 0;
    /**
     * Request id from the job input. It keys the database lookup and, as a string, the post or ad
     * queue entry.
     */
    private int endorseId = 0;
    /**
     * Chooses fromAd over fromSVF once the upload is done.
     */
    private boolean isVideoAd = false;
    private AmazonS3Client amazonS3Client;
    private TransferUtility transferUtility;
    String bucketNameS3 = null;
    /**
     * Filled from the cached app settings in startVideoUpload and read whenever the credentials
     * provider is asked, so they stay null if reading or decrypting fails.
     */
    String accessKey = null;
    String secretKey = null;
    private ImageListingModel mVideoModel;
    /**
     * Local path taken from the job's input data; when it names an existing file, it replaces the
     * row's stored URL.
     */
    String processedVideo = null;
    private Context mContext;
    /**
     * Used in milliseconds for both the connect and the socket timeout, so 300000 gives each five
     * minutes.
     */
    private final int RequestTimeOut = 300000;
    int duration = 0;
    /**
     * Every terminal branch reports through this emitter. A Single delivers only its first
     * onSuccess, so later calls do not change the job's result.
     */
    private SingleEmitter<Result> mEmitter;

    public VideoUploadRxWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        this.mContext = appContext;
    }

    @NonNull
    @Override
    public Single<Result> createWork() {

        // The Single finishes only when some step calls mEmitter.onSuccess, so the work stays
        // running while the transfer is in progress.
        return Single.create(emitter -> {
            // Read before startVideoUpload, because that method checks this path.
            processedVideo = getInputData().getString("worker_output_path");
            mEmitter = emitter;
            startVideoUpload();
        });

    }

    protected void startVideoUpload() {
        bucketNameS3 = mContext.getString(R.string.video_aws_repo);
        try {
            // Any exception while reading or decrypting is printed and ignored, leaving the keys
            // as they were.
            AppSettingModel.Apps model = LocalCacheDataHandler.getAppSettings(mContext);
            if (model != null) {
                accessKey = CryptoHelper.decrypt(model.getAWS().getAccesskey());
                secretKey = CryptoHelper.decrypt(model.getAWS().getSecretkey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        endorseId = getInputData().getInt("Intent_ID_AWS_Service", 0);
        isVideoAd = getInputData().getBoolean("Intent_AD_AWS_Service", false);

        // createVideoUpload repeats this lookup with the third argument true when it returns null
        // here.
        mVideoModel = ImageDBManager.getInstance(getApplicationContext())
                .getVideoRequestByRId(endorseId, "SP_POST_CREATION_VIDEO_TYPE", false, false);

        if (mVideoModel != null && processedVideo != null && new File(processedVideo).exists()) {
            mVideoModel.setImageUrl((Uri.fromFile(new File(processedVideo)).toString()));
        }


        // With no row or no URL there is nothing to upload, so the queue hand-off runs directly.
        // It fails the job if even its second lookup finds no row.
        if (mVideoModel == null || TextUtils.isEmpty(mVideoModel.getImageUrl())) {
            createVideoUpload();
        } else {
            notifyId = mVideoModel.getRequestId();
            initiateUtils();
        }
    }


    private void createNotification() {

        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later need a channel id for the builder; older versions use the
        // constructor without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new Notification.Builder(mContext, mContext.getString(R.string.default_notification_channel_id));
        } else {
            mBuilder = new Notification.Builder(mContext);
        }
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

        // setOnlyAlertOnce keeps the frequent progress updates from alerting again, and the bar
        // starts at 0 of 100.
        mBuilder.setContentTitle(mContext.getString(R.string.creatinng_post_text))
                .setContentText("Video Uploading")
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(bm)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }

        new Random();
        Notification notification = mBuilder.build();
        // Posted under notifyId, which setProgress and removeNotification reuse.
        mNotifyManager.notify(notifyId, notification);
    }


    public void initiateUtils() {

        try {
            // The anonymous provider reads accessKey and secretKey each time credentials are
            // requested, and refresh does nothing.
            AWSCredentialsProvider provider = new AWSCredentialsProvider() {
                @Override
                public AWSCredentials getCredentials() {
                    AWSCredentials creds = new AWSCredentials() {
                        @Override
                        public String getAWSAccessKeyId() {


                            return accessKey;
                        }

                        @Override
                        public String getAWSSecretKey() {
                            return secretKey;
                        }
                    };
                    return creds;
                }

                @Override
                public void refresh() {

                }
            };

            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Each request is retried up to three times before the SDK reports an error.
            clientConfiguration.setMaxErrorRetry(3);
            clientConfiguration.setConnectionTimeout(RequestTimeOut);
            clientConfiguration.setSocketTimeout(RequestTimeOut);

            // Sets up the network loss handler before the transfer utility is built. It moves
            // running transfers to WAITING_FOR_NETWORK when connectivity is lost, which the
            // listener turns into a retry.
            TransferNetworkLossHandler.getInstance(getApplicationContext());
            AWSCredentialsProviderChain chain = new AWSCredentialsProviderChain(provider);
            // Uploads go to the bucket named by the resource string, in the eu-central-1 region.
            amazonS3Client = new AmazonS3Client(chain, Region.getRegion("eu-central-1"), clientConfiguration);
            transferUtility =
                    TransferUtility.builder()
                            .context(getApplicationContext())
                            .s3Client(amazonS3Client)
                            .defaultBucket(bucketNameS3)
                            .build();
            // The notification must exist before uploadFile, since the progress callbacks update
            // it through mBuilder and mNotifyManager.
            createNotification();
            uploadFile();
        } catch (Exception e) {
            // A failure while setting up or starting the upload deletes the video's database row
            // and fails the job without a retry. mVideoModel is non-null here because this method
            // runs only after that check.
            ImageDBManager.getInstance(mContext).deleteById(mVideoModel.getId());
            e.printStackTrace();
            removeNotification();
            mEmitter.onSuccess(Result.failure());
        }
    }

    private void uploadFile() {
        Log.e("uploadFile", "mVideoModel.getImageUrl(): " + mVideoModel.getImageUrl());
        Uri imageUri = Uri.parse(mVideoModel.getImageUrl());
        String fileName = "";
        if (imageUri != null) {
            // The name is a random UUID plus the current time in milliseconds, so each run writes
            // a new cache file and a new object key.
            fileName = UUID.randomUUID() + "_" + Calendar.getInstance().getTimeInMillis();

            File directory = new File(mContext.getCacheDir() +
                    "/" +
                    mContext.getString(com.hbb20.R.string.app_name));
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.e("ImageSaver",
                            "Directory not created");
                }
            }
            // Keeps the extension with its dot: for …/clip.mp4 this gives .mp4 and a key such as
            // <uuid>_<millis>.mp4. A URL with no dot makes lastIndexOf return -1 and substring
            // throw, which initiateUtils catches as a failure.
            String lastPart = mVideoModel.getImageUrl().substring(mVideoModel.getImageUrl().lastIndexOf("."));
            File file = new File(directory, fileName + lastPart);
            // The source is copied into the cache file because the upload takes a File, while the
            // URL may be a content or file URI read through the content resolver.
            if (!file.exists()) {
                createFile(getApplicationContext(), imageUri, file);
            }

            // The object key and the local file name are the same string; the bucket is the
            // builder's default.
            TransferObserver observer = transferUtility.upload(
                    fileName + lastPart,
                    file
            );
            // Copied to an effectively final local so the listener can read it.
            String finalFileName = fileName;
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.e("TransferState", "state");
                    // On completion the stored URL becomes the object key, and the row is marked
                    // uploaded and saved. createVideoUpload then hands the key to the queued post
                    // or ad, which reports the result.
                    if (TransferState.COMPLETED == state) {
                        removeNotification();
                        String fileName = finalFileName + lastPart;
                        Log.e("onStateChanged : ", fileName);
                        if (!TextUtils.isEmpty(fileName)) {
                            mVideoModel.setImageUrl(fileName);
                            mVideoModel.setUploadedOnS3(true);
                            ImageDBManager.getInstance(getApplicationContext()).updateImageById(mVideoModel);
                            createVideoUpload();
                        }
                        // The cache copy is removed in every state that ends the job.
                        file.delete();
                    } else if (TransferState.FAILED == state || TransferState.UNKNOWN == state) {
                        // Reached for FAILED or UNKNOWN; the job ends as a failure with no retry.
                        file.delete();
                        removeNotification();
                        mEmitter.onSuccess(Result.failure());
                    } else if (TransferState.WAITING_FOR_NETWORK == state) {
                        // Losing the network asks WorkManager to run the job again later, and the
                        // next run makes a new copy and key. Other states, such as IN_PROGRESS,
                        // change nothing here.
                        file.delete();
                        removeNotification();
                        mEmitter.onSuccess(Result.retry());
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // The float division keeps the fraction: 2,500,000 of 10,000,000 bytes gives
                    // 0.25 and then 25. With both values 0 the quotient is NaN, which the int cast
                    // turns into 0.
                    int percentage = (int) (bytesCurrent / (float) bytesTotal * 100);
                    //Display percentage transfered to user
                    String progress = "ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: " + bytesTotal + "|" + percentage + "%";
                    setProgress(percentage);
                    Log.d("TAG", "Image progress:" + progress);
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Errors end the job as a failure after the cache copy and the notification
                    // are removed.
                    file.delete();
                    new File(mVideoModel.getImageUrl()).delete();
                    removeNotification();
                    ex.printStackTrace();
                    // Handle errors
                    mEmitter.onSuccess(Result.failure());
                }

            });
        }

    }

    private void setProgress(int percentage) {
        // The icon switch and the new progress take effect because notify reposts under the same
        // notifyId, replacing the earlier notification.
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        mBuilder.setProgress(100, percentage, false);
        mNotifyManager.notify(notifyId, mBuilder.build());
    }

    private void removeNotification() {
        try {
            // mNotifyManager is null when no notification was created, as on the path that skips
            // the upload.
            if (mNotifyManager != null) {
                mNotifyManager.cancel(notifyId);

                Log.e("TAG", "Cancel notification");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void createFile(Context context, Uri srcUri, File dstFile) {
        // Both streams are closed by try-with-resources. A null stream from the resolver returns
        // without creating the file. An IOException only cancels the notification, so uploadFile
        // still goes on with the upload.
        try (InputStream inputStream = context.getContentResolver().openInputStream(srcUri)) {
            if (inputStream == null) return;
            try (OutputStream outputStream = new FileOutputStream(dstFile)) {
                IOUtils.copy(inputStream, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            removeNotification();
        }

    }

    private void createVideoUpload() {
        try {
            // Reached with a null model only from startVideoUpload; this repeated lookup passes
            // true as its third argument.
            if (mVideoModel == null) {
                mVideoModel = ImageDBManager.getInstance(getApplicationContext())
                        .getVideoRequestByRId(endorseId, "SP_POST_CREATION_VIDEO_TYPE", true, false);
            }
            if (mVideoModel != null) {
                if (isVideoAd) {
                    fromAd();
                } else {
                    fromSVF();
                }
            } else {
                mEmitter.onSuccess(Result.failure());
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEmitter.onSuccess(Result.failure());
        }

    }

    private void fromSVF() {
        try {

            // The queue entry is looked up by endorseId as a string.
            CreationModel feed = PostQueueCreationManager.INSTANCE.get(String.valueOf(endorseId));
            if (feed != null && feed.getPost().getURLPreviews() != null) {

                // Takes the first preview, which throws and fails the job if the list is empty.
                URLPreviewModel model = feed.getPost().getURLPreviews().get(0);
                model.setSpSourceVideo(mVideoModel.getImageUrl());

                // The previews are replaced by a one-item list holding that preview, so any
                // further previews are dropped.
                ArrayList<URLPreviewModel> previewModels = new ArrayList<>();
                previewModels.add(model);

                feed.getPost().setURLPreviews(previewModels);

                // Re-adding under the post's endorsement id stores the updated entry. Only after
                // that is the video row deleted and the job marked successful.
                PostQueueCreationManager.INSTANCE.add(feed.getPost().getEndorsementId(), feed);
                ImageDBManager.getInstance(mContext).deleteById(mVideoModel.getId());
                mEmitter.onSuccess(Result.success());
            } else if (feed != null && feed.getPost().getMedia() != null) {

                if (feed.getPost().getMedia() != null && feed.getPost().getMedia().size() > 0) {
                    feed.getPost().getMedia().get(0).setFileName(mVideoModel.getImageUrl());
                    // The media's URL is cleared once its file name holds the object key.
                    feed.getPost().getMedia().get(0).setUrl(null);
                }

                PostQueueCreationManager.INSTANCE.add(feed.getPost().getEndorsementId(), feed);
                ImageDBManager.getInstance(mContext).deleteById(mVideoModel.getId());
                mEmitter.onSuccess(Result.success());
            } else {
                // A post with no queue entry, or with neither previews nor media, fails the job.
                mEmitter.onSuccess(Result.failure());
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEmitter.onSuccess(Result.failure());
        }

    }

    private void fromAd() {
        try {

            // Ads use the separate ad queue, read by endorseId but written back below under the
            // post's own id.
            CreationAdModel feed = AdQueueCreationManager.INSTANCE.get(String.valueOf(endorseId));
            if (feed != null && feed.getPost().getMedia() != null) {

                if (feed.getPost().getMedia() != null && feed.getPost().getMedia().size() > 0) {
                    feed.getPost().getMedia().get(0).setFileName(mVideoModel.getImageUrl());
                    feed.getPost().getMedia().get(0).setUrl(null);
                }

                AdQueueCreationManager.INSTANCE.add(String.valueOf(feed.getPost().getId()), feed);
                ImageDBManager.getInstance(mContext).deleteById(mVideoModel.getId());
                mEmitter.onSuccess(Result.success());
            } else {
                // An ad with no queue entry or no media list fails the job.
                mEmitter.onSuccess(Result.failure());
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEmitter.onSuccess(Result.failure());
        }
    }
}
