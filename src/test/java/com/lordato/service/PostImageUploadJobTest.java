package com.lordato.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lordato.data.managers.ImageDBManager;
import com.lordato.model.ImageListingModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** A post's picked image is uploaded by PostImageWorker to the S3 bucket of res/raw/awsconfiguration.json, and its row gets the object's URL. */
@RunWith(AppRunner.class)
public class PostImageUploadJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void uploadsThePostImageAndKeepsItsUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // as on Android (Robolectric leaves it null, and WorkManager then runs no work)
        context.getApplicationInfo().processName = context.getPackageName();
        File picked = new File(context.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        ImageListingModel image = new ImageListingModel();
        image.setRequestId(7);
        image.setRequestType("SP_POST_CREATION_IMAGE_TYPE");
        image.setResultUri(Uri.fromFile(picked));
        ImageDBManager.getInstance(context).createImage(image);

        // as CreatePostActivity queues a post with images
        OneTimeWorkRequest upload = new OneTimeWorkRequest.Builder(PostImageWorker.class)
                .setInputData(new Data.Builder().putInt("Intent_ID_AWS_Service", 7).build()).build();
        WorkManager.getInstance(context).enqueue(upload);
        UUID id = upload.getId();
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end && !WorkManager.getInstance(context).getWorkInfoById(id).get().getState().isFinished()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        String received = standIn.backend().received().toString();
        assertTrue(received, WorkManager.getInstance(context).getWorkInfoById(id).get().getState() == WorkInfo.State.SUCCEEDED);
        assertTrue(received, received.contains("PUT videos.s3.eu-central-1.amazonaws.com/Endorsement/"));
        ImageListingModel kept = ImageDBManager.getInstance(context).getImageById(image.getId(), "SP_POST_CREATION_IMAGE_TYPE", true, false);
        assertTrue(String.valueOf(kept), kept != null
                && kept.getImageUrl().startsWith("https://videos.s3.eu-central-1.amazonaws.com/Endorsement/"));
    }
}
