/*
 * Wraps an Amazon S3 client for chat media. The constructor builds the client once from the app's
 * AWS configuration, taking the region and bucket from its "S3TransferUtility" section, and the
 * other methods reuse that client to build a transfer utility, resolve object URLs and delete
 * objects. If building the client fails, the error is only printed and sS3Client stays null.
 * getTransferUtility calls getCredProvider again, so a failed first attempt is retried there.
 * createFile does not touch the client and only copies a content URI into a local file.
 */
package com.zalvevio.utils.Aws;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;

public class ChatAWSTransferUtility {

    public static final String TAG = "ChatAWSTransferUtility";
    private AmazonS3Client sS3Client;
    private TransferUtility sTransferUtility;

    public ChatAWSTransferUtility(Context context) {

        getCredProvider(context);
    }


    /**
     * Builds the client only while sS3Client is null, so repeated calls do nothing once it exists.
     * Credentials come from a Cognito caching provider on the "Default" configuration, while the
     * region is read from a second configuration object. Any exception, including a missing
     * section or key, is printed and swallowed.
     */
    private void getCredProvider(Context context) {

        if (sS3Client == null) {
            try {
                AWSConfiguration awsConfiguration = new AWSConfiguration(context);
                awsConfiguration.setConfiguration("Default");

                AWSConfiguration awsConfig = new AWSConfiguration(context);
                String region = awsConfig.optJsonObject("S3TransferUtility").getString("Region");

                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(context.getApplicationContext(), awsConfiguration);

                sS3Client = new AmazonS3Client(credentialsProvider, Region.getRegion(region));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the configuration again on every call; returns null when the key is absent, because
     * the JSONException is only printed.
     */
    public String getBucketName(Context context) {
        String bucket = null;
        try {
            AWSConfiguration awsConfig = new AWSConfiguration(context);
            bucket = awsConfig.optJsonObject("S3TransferUtility").getString("Bucket");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bucket;
    }


    /**
     * Any exception, such as one from a null client, is printed and gives null instead of a URL.
     */
    public String getUrl(Context context, final String imageKey) {
        try {
            return sS3Client.getResourceUrl(getBucketName(context), imageKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Creates the transfer utility once and caches it. The S3 client is rebuilt first in case the
     * constructor could not create it, and the network loss handler instance is obtained before
     * building.
     */
    public TransferUtility getTransferUtility(Context context) {

        if (sTransferUtility == null) {
            TransferNetworkLossHandler.getInstance(context);
            getCredProvider(context);
            sTransferUtility = TransferUtility.builder()
                    .context(context)
                    .s3Client(sS3Client)
                    .awsConfiguration(new AWSConfiguration(context))
                    .build();
        }

        return sTransferUtility;
    }

    public void deleteImage(Context context, String objectKey) {

        // There is no catch here, so exceptions from the client or a null client reach the caller.
        sS3Client.deleteObject(getBucketName(context), objectKey);
    }

    /**
     * Try-with-resources closes both streams. If the resolver returns no stream, the destination
     * is never opened or created, and an IOException is printed rather than thrown.
     */
    public void createFile(Context context, Uri uri, File destination) {

        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {

            if (stream == null) {
                return;
            }

            try (OutputStream outputStream = new FileOutputStream(destination)) {
                IOUtils.copy(stream, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
