/*
 * Wraps an Amazon S3 client and transfer utility, both built from the app's AWS configuration
 * file, and adds helpers for reading the bucket name, building object URLs, deleting objects,
 * copying content URIs into files and starting the app's image services. The client and transfer
 * utility are instance fields created lazily, so each builder instance builds them once and reuses
 * them. In a profile upload, the source image is compressed and also copied into the public
 * Pictures folder. The compressed file is then uploaded under a per-user key. On completion, the
 * previous image is queued for deletion, the model gets the new URL, the listener is notified and
 * both local files are removed.
 */
package com.lordato.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.util.IOUtils;
import com.hbb20.R;
import com.lordato.application.EndorsementApplication;
import com.lordato.data.managers.ImageDBManager;
import com.lordato.listener.ProfileImageUploadListener;
import com.lordato.model.ImageListingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.service.AwsImageService;
import com.lordato.service.ImageDeleteService;
import com.lordato.service.ImageUploadService;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AWSTransferBuilder {
    public static final String TAG = "AWSTransferBuilder";
    /**
     * Set by getCredProvider; stays null if reading the configuration or building credentials
     * throws, and every method that calls it directly needs it to be non-null.
     */
    private AmazonS3Client sS3Client;
    /**
     * Built once by getTransferUtility and reused by later uploads from this instance.
     */
    private TransferUtility sTransferUtility;

    public AWSTransferBuilder(Context context) {
        getCredProvider(context);
    }

    /**
     * Takes the region from the "Region" entry of the "S3TransferUtility" section and gets Cognito
     * credentials from the "Default" configuration; any exception is printed and leaves the client
     * null so a later call can retry.
     */
    private void getCredProvider(Context context) {
        if (sS3Client == null) {
            try {
                AWSConfiguration configuration = new AWSConfiguration(context);
                configuration.setConfiguration("Default");
                JSONObject json = new AWSConfiguration(context).optJsonObject("S3TransferUtility");
                String region = json.getString("Region");
                CognitoCachingCredentialsProvider credentialsProvider =
                        new CognitoCachingCredentialsProvider(EndorsementApplication.getInstance().getBaseContext(), configuration);
                sS3Client = new AmazonS3Client(credentialsProvider, Region.getRegion(region));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the "Bucket" entry of the "S3TransferUtility" section, or null when that entry
     * cannot be read as a string.
     */
    public String getBucketName(Context context) {
        String bucketname = null;
        try {
            JSONObject json = new AWSConfiguration(context).optJsonObject("S3TransferUtility");
            bucketname = json.getString("Bucket");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bucketname;
    }

    /**
     * Returns the public resource URL for the key in the configured bucket; any exception,
     * including a missing client, is printed and yields null, which profileUploadOnS3 treats as
     * not reporting success.
     */
    public String getUrl(Context context, String keyId) {
        String url = null;
        try {
            url = sS3Client.getResourceUrl(getBucketName(context), keyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Initialises the SDK's network-loss handler and makes sure the S3 client exists before the
     * utility is built around that client.
     */
    public TransferUtility getTransferUtility(Context context) {
        if (sTransferUtility == null) {
            TransferNetworkLossHandler.getInstance(context);
            getCredProvider(context);
            sTransferUtility = TransferUtility.builder().context(context).s3Client(sS3Client).
                    awsConfiguration(new AWSConfiguration(context)).build();
        }
        return sTransferUtility;
    }

    /**
     * Removes the object synchronously on the calling thread and needs the client to have been
     * created.
     */
    public void deleteImage(Context context, String keyId) {
        sS3Client.deleteObject(getBucketName(context), keyId);
    }

    /**
     * Streams the bytes behind a content URI into the target file; a null stream returns without
     * creating the file, and an IOException is printed, so the file may be partly written.
     */
    public void createFile(Context context, Uri source, File imageFile) {
        try {
            ContentResolver content = context.getContentResolver();
            InputStream input = content.openInputStream(source);
            if (input == null) {
                return;
            }
            OutputStream output = null;
            try {
                output = new FileOutputStream(imageFile);
                IOUtils.copy(input, output);
            } finally {
                input.close();
                if (output != null) {
                    output.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only attaches the listing id when a model is given; otherwise the service starts with no id
     * extra.
     */
    public void uploadOnServer(Context context, ImageListingModel listModel) {
        Intent sIntent = new Intent(context, ImageUploadService.class);
        if (listModel != null)
            sIntent.putExtra("Intent_ID_AWS_Service", listModel.getId());
        context.startService(sIntent);
    }

    public void startAWS3Service(Context context, int id) {
        Intent sIntent = new Intent(context, AwsImageService.class);
        // Ids of zero or below are left out of the intent.
        if (id > 0)
            sIntent.putExtra("Intent_ID_AWS_Service", id);
        context.startService(sIntent);
    }

    public void startDeleteServer(Context context) {
        Intent sIntent = new Intent(context, ImageDeleteService.class);
        context.startService(sIntent);
    }

    public void profileUploadOnS3(final Context context, final UserProfileModel model, Uri uri, final ProfileImageUploadListener listener) {
        final TransferUtility transferUtility = getTransferUtility(context);
        if (URLUtil.isFileUrl(uri.toString())) {
            File compressedImageFile = null;
            try {
                // A compression failure reports an error with an empty message and stops before
                // any key or copy is made.
                compressedImageFile = new Compressor(context).compressToFile(new File(uri.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError("", model);
                return;
            }
            // The key combines the user id with the current time, so for user 42 at millis 1000 it
            // becomes Profile/42/42_1000.png and repeat uploads get distinct keys.
            String imageName = model.getUserId() + "_" + Calendar.getInstance().getTimeInMillis();
            final String awsDir = "Profile" + "/" + model.getUserId() + "/";
            final String keyId = awsDir + imageName + ".png";
            if (uri != null) {
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
                if (!directory.exists()) {
                    // A failed mkdirs is only logged; the copy below then runs against the missing
                    // directory.
                    if (!directory.mkdirs()) {
                      Log.e("ImageSaver", "Directory not created");
                    }
                }

                final File myPath = new File(directory, imageName + ".png");
                createFile(context, uri, myPath);
                final File compressedImag = compressedImageFile;
                // The compressed file is what gets uploaded; the copy in Pictures is kept only
                // until the transfer completes or fails.
                TransferObserver mTransferObserver = transferUtility.upload(keyId, compressedImageFile);
                mTransferObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (TransferState.COMPLETED == state) {
                            // The old file name is read before setFileName replaces it, so the
                            // previous image, not the new one, is queued for deletion.
                            String deleteOldImg = model.getFileName();
                            if (!TextUtils.isEmpty(deleteOldImg)) {
                                deleteProfileImage(context, deleteOldImg);
                            }
                            String url = getUrl(context, keyId);
                            Log.e("ImageSaver", "Directory not created :" + url);
                            // Success is reported only when a URL could be built; the local files
                            // are removed either way.
                            if (!TextUtils.isEmpty(url)) {
                                model.setFileName(url);
                                listener.onSuccess(model);
                            }
                            myPath.delete();
                            compressedImag.delete();

                        } else if (TransferState.FAILED == state) {
                            myPath.delete();
                            compressedImag.delete();

                            listener.onError("", model);
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // Float division avoids integer truncation before scaling, so 512 of 2048
                        // bytes gives 25.
                        int percentage = (int) ((float) bytesCurrent / bytesTotal * 100.0F);
                        String progressText = "ID:" + id
                                + "|bytesCurrent: " + bytesCurrent
                                + "|bytesTotal: " + bytesTotal
                                + "|" + percentage + "%";
                        android.util.Log.d("TAG", "Image progress:" + progressText);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        listener.onError("", model);
                        ex.printStackTrace();
                    }
                });

            }


        }
    }

    /**
     * Receives the model's previous file name, which upload stores as the full S3 URL, and records
     * it as a profile image marked for deletion.
     */
    private void deleteProfileImage(Context context, String deleteOldImg) {
        ImageListingModel listingModel = new ImageListingModel();
        listingModel.setImageUrl(deleteOldImg);
        listingModel.setRequestType("PROFILE_TYPE");
        listingModel.setDelete(true);
        // Queue old image for deletion in DB
        ImageDBManager.getInstance(context).createImage(listingModel);
        // Delete from AWS
        startDeleteServer(context);

    }
}
