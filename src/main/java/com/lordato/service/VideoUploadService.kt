/*
 * Uploads a locally stored post video to an S3 bucket in the background, then hands the stored
 * request to ImageController so the post itself gets created. Each start intent carries a request
 * id; onHandleIntent looks the request up in ImageDBManager and either starts the S3 transfer or
 * goes straight to the post upload. The transfer path runs initiateUtils, then uploadFile, then
 * the TransferListener callbacks, and these share mVideoModel, the notification fields and
 * uploadLatch. The worker thread blocks on uploadLatch until a listener callback counts it down,
 * which keeps the service alive while the transfer is running.
 */
package com.lordato.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.AWSCredentialsProviderChain
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.util.IOUtils
import com.lordato.application.CryptoHelper
import com.lordato.data.controller.ImageController
import com.lordato.data.managers.ImageDBManager
import com.lordato.model.ImageListingModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Log
import com.lordato.view.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Random
import java.util.UUID
import java.util.concurrent.CountDownLatch

class VideoUploadService : IntentService(TAG) {
    /**
     * Used as both the connection and the socket timeout, which ClientConfiguration takes in
     * milliseconds, so each is 300000 ms, or five minutes.
     */
    private val RequestTimeOut = 300000
    var bucketNameS3: String? = null
    /**
     * Set again on every intent; the credentials provider in initiateUtils reads accessKey and
     * secretKey only when the S3 client asks for them.
     */
    var accessKey: String? = null
    var secretKey: String? = null
    private var amazonS3Client: AmazonS3Client? = null
    private var endorseId: Int = 0
    private var mBuilder: Notification.Builder? = null
    private var mNotifyManager: NotificationManager? = null
    private var mVideoModel: ImageListingModel? = null
    private var notifyId: Int = 0
    private var transferUtility: TransferUtility? = null
    /**
     * Created by uploadFile for each transfer and awaited by onHandleIntent; it stays null if
     * setup throws before the upload starts.
     */
    private var uploadLatch: CountDownLatch? = null

    override fun onHandleIntent(intent: Intent) {
        bucketNameS3 = getString(R.string.video_aws_repo)
        // Both keys are decrypted from the cached app settings each time an intent is handled.
        accessKey = CryptoHelper.decrypt(LocalCacheDataHandler.getAppSettings(baseContext)?.aws?.accesskey ?: "")
        secretKey = CryptoHelper.decrypt(LocalCacheDataHandler.getAppSettings(baseContext)?.aws?.secretkey ?: "")
        if (intent.extras != null) {
            if (intent.hasExtra("Intent_POST_VIDEO_ID")) {
                val postVideoId = intent.extras!!.getString("Intent_POST_VIDEO_ID")
                // A non-numeric id makes parseInt throw. Without the extra, endorseId keeps
                // whatever value this instance already holds.
                endorseId = Integer.parseInt(postVideoId)
            }
        }
        // This first lookup passes false as the third flag; createVideoUpload retries with true
        // when this lookup returns nothing.
        mVideoModel = ImageDBManager.getInstance(applicationContext).getVideoRequestByRId(endorseId, "POST_VIDEO_TYPE", false, false)

        if (mVideoModel != null) {
            // A stored request with a local video path still needs its S3 transfer; any other case
            // skips straight to creating the post.
            if (!TextUtils.isEmpty(mVideoModel?.imageUrl)) {
                endorseId = mVideoModel?.requestId!!
                initiateUtils()
                // IntentService stops itself once onHandleIntent returns, so the thread waits here
                // until COMPLETED, FAILED, WAITING_FOR_NETWORK or onError counts the latch down.
                uploadLatch?.await()
                return
            }
        }

        createVideoUpload()
    }

    override fun onDestroy() {
        removeNotification()
        Log.e(TAG, "onDestroy: $TAG")
        super.onDestroy()
    }

    private fun createNotification() {
        mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(baseContext, getString(R.string.default_notification_channel_id))
        } else {
            Notification.Builder(baseContext)
        }

        val msg = getString(R.string.video_uploading_notification_text)

        val image = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

        mBuilder?.setContentTitle(getString(R.string.creatinng_post_text))
                ?.setContentText(msg)
                ?.setSmallIcon(android.R.drawable.stat_sys_upload)
                ?.setLargeIcon(image)
                ?.setOngoing(false)
                ?.setOnlyAlertOnce(true)
                ?.setAutoCancel(true)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder?.setColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
        }

        // nextInt(8999) gives 0..8998, so the id lies between 1000 and 9998; setProgress and
        // removeNotification reuse it to update or cancel this same notification.
        notifyId = Random().nextInt(8999) + 1000
        val notification = mBuilder?.build()
        mNotifyManager?.notify(notifyId, notification)
    }

    fun initiateUtils() {
        try {
            // The configured region is read but the client always uses us-east-1
            val map = AWSConfiguration(this).optJsonObject("S3TransferUtility")
            map.getString("Region")
            // Hands the keys read from the app settings to the S3 client. refresh has nothing to
            // reload.
            val awsCredentialsProvider = object : AWSCredentialsProvider {
                override fun getCredentials(): AWSCredentials {
                    return object : AWSCredentials {
                        override fun getAWSAccessKeyId(): String {
                            return accessKey!!
                        }

                        override fun getAWSSecretKey(): String {
                            return secretKey!!
                        }
                    }
                }

                override fun refresh() {

                }
            }
            val clientConfiguration = ClientConfiguration().withMaxErrorRetry(3).withConnectionTimeout(RequestTimeOut).withSocketTimeout(RequestTimeOut)
            // Creates the shared network-loss handler that TransferUtility uses to pause transfers
            // while connectivity is lost, which leads to the WAITING_FOR_NETWORK state below.
            TransferNetworkLossHandler.getInstance(applicationContext)
            val credentialsProviderChain = AWSCredentialsProviderChain(awsCredentialsProvider)
            amazonS3Client = AmazonS3Client(credentialsProviderChain, Region.getRegion("us-east-1"), clientConfiguration)
            // The bucket set here is the default one, so uploadFile passes only the object key.
            transferUtility = TransferUtility.builder().context(applicationContext).s3Client(amazonS3Client).defaultBucket(bucketNameS3).build()
            createNotification()
            uploadFile()
        } catch (e: Exception) {
            val imageDBManager = ImageDBManager.getInstance(baseContext)
            // Any exception during setup or upload start, such as the missing-file IOException
            // from uploadFile, drops the request record from the database.
            imageDBManager.deleteById(mVideoModel!!.id)
            e.printStackTrace()
        }
    }

    private fun uploadFile() {
        Log.e("uploadFile", "mVideoModel.getImageUrl(): " + mVideoModel!!.imageUrl)
        val uri = Uri.parse(mVideoModel!!.imageUrl)
        val uuid = UUID.randomUUID()
        val cal = Calendar.getInstance()

        val type: String
        // Gives a unique key such as "<uuid>_<millis>", so two uploads never share a staging file
        // or an S3 object name.
        val logStamp = String.format("%s_%s", uuid.toString(), cal.timeInMillis)
        if (uri != null) {
            val builder = StringBuilder()
            builder.append(cacheDir.toString()).append("/").append(getString(com.kazy.lx.R.string.app_name))
            val stagingDir = File(builder.toString())
            if (!stagingDir.exists()) {
                if (!stagingDir.mkdirs()) {
                    Log.e("ImageSaver", "Directory not created")
                }
            }

            val url = mVideoModel!!.imageUrl
            // For a path ending in "clip.mp4" the extension is ".mp4". A path without a dot gives
            // index -1, substring throws, and initiateUtils catches the exception.
            val index = url!!.lastIndexOf(".")
            val extension = url.substring(index)
            val file = File(stagingDir, logStamp + extension)
            if (!file.exists()) {
                createFile(applicationContext, uri, file)
            }
            // createFile returns without a file when the resolver yields no stream, and deletes a
            // partial file after an IOException; this check turns both cases into one exception.
            if (!file.exists()) {
                throw IOException("Video file not available")
            }

            type = extension
            val transferObserver = transferUtility!!.upload(logStamp + extension, file)
            val latch = CountDownLatch(1)
            uploadLatch = latch
            transferObserver.setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {

                    Log.e("TransferState", "state:$state")
                    if (TransferState.COMPLETED == state) {
                        removeNotification()
                        val uploadFileLocation = logStamp + type
                        // Captured before imageUrl is overwritten with the S3 key, so the original
                        // local video can still be deleted afterwards.
                        val localPath = mVideoModel!!.imageUrl
                        Log.e("onStateChanged : ", uploadFileLocation)
                        if (!TextUtils.isEmpty(uploadFileLocation)) {
                            // The record now stores the S3 key instead of the local path, and
                            // isUploadedOnS3 marks the transfer as done before createVideoUpload
                            // sends the post.
                            mVideoModel!!.imageUrl = uploadFileLocation
                            mVideoModel!!.isUploadedOnS3 = true
                            val imageDBManager = ImageDBManager.getInstance(applicationContext)
                            imageDBManager.updateImageById(mVideoModel)
                            createVideoUpload()
                        }
                        latch.countDown()
                        file.delete()
                        File(localPath!!).delete()
                    } else if (TransferState.FAILED == state) {
                        // On failure the staged copy and the original local video are both
                        // deleted, and the database record is left unchanged.
                        file.delete()
                        removeNotification()
                        File(mVideoModel!!.imageUrl!!).delete()
                        latch.countDown()
                    } else if (TransferState.WAITING_FOR_NETWORK == state) {
                        removeNotification()
                        latch.countDown()
                        // The latch is released first so the blocked worker thread can return;
                        // stopSelf then ends the service while it waits for the network.
                        stopSelf()
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    // For 512 of 2048 bytes, both percentage and percentDone come out as 25.
                    val percentage = (bytesCurrent / bytesTotal.toFloat() * 100).toInt()
                    val percentDonef = bytesCurrent.toFloat() / bytesTotal * 100
                    val percentDone = percentDonef.toInt()
                    val percentDoneStr = "ID:$id|bytesCurrent: $bytesCurrent|bytesTotal: $bytesTotal|$percentage%"
                    setProgress(percentDone)
                    Log.d("TAG", "Image progress:$percentDoneStr")

                }

                override fun onError(id: Int, ex: Exception) {
                    file.delete()
                    File(mVideoModel!!.imageUrl!!).delete()
                    removeNotification()
                    latch.countDown()
                    ex.printStackTrace()

                }
            })
        }
    }

    private fun setProgress(progress: Int) {
        // Reposting under the same notifyId replaces the earlier notification rather than adding
        // another one.
        mBuilder?.setSmallIcon(android.R.drawable.stat_sys_upload_done)
        mBuilder?.setProgress(100, progress, false)
        mNotifyManager?.notify(notifyId, mBuilder?.build())
    }

    private fun removeNotification() {
        try {
            // mNotifyManager is only set by createNotification or clearNotifications, so onDestroy
            // can run this before any notification exists.
            if (mNotifyManager != null) {
                mNotifyManager?.cancel(notifyId)
                Log.e("TAG", "Cancel notification: $notifyId")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Copies the content behind srcUri into dstFile through the content resolver, and closes both
     * streams even when the copy fails.
     */
    fun createFile(context: Context, srcUri: Uri, dstFile: File) {
        try {
            val inputStream = context.contentResolver.openInputStream(srcUri) ?: return
            inputStream.use { input ->
                FileOutputStream(dstFile).use { output ->
                    IOUtils.copy(input, output)
                }
            }
        } catch (e: IOException) {
            dstFile.delete()
            e.printStackTrace()
        }

    }

    /**
     * Reached either directly from onHandleIntent or after a completed transfer. The second
     * lookup, with true as the third flag, runs only when no model was loaded.
     */
    private fun createVideoUpload() {
        if (mVideoModel == null) {
            mVideoModel = ImageDBManager.getInstance(applicationContext).getVideoRequestByRId(endorseId, "POST_VIDEO_TYPE", true, false)
        }
        if (mVideoModel != null) {
            removeNotification()
            val imageController = ImageController()
            imageController.uploadVideoPost(baseContext, mVideoModel, mVideoModel!!.imageUrl, null)
        }

        clearNotifications()
    }

    private fun clearNotifications() {
        mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll removes every notification this app has posted, not only the upload
        // notification.
        mNotifyManager?.cancelAll()

    }

    companion object {
        private val TAG = VideoUploadService::class.java.simpleName

        /**
         * postVideoId is the request ID as a String; onHandleIntent parses it with parseInt.
         */
        @JvmStatic
        fun startActionFoo(context: Context, postVideoId: String) {
            val intent = Intent(context, VideoUploadService::class.java)
            intent.putExtra("Intent_POST_VIDEO_ID", postVideoId)
            context.startService(intent)
        }

        /**
         * Starts the service without a request id, so the lookup uses the id this instance already
         * holds, which is 0 on a fresh instance.
         */
        @JvmStatic
        fun startActionBaz(context: Context) {
            val intent = Intent(context, VideoUploadService::class.java)
            context.startService(intent)
        }
    }
}
