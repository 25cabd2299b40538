/*
 * Takes a queued video post request from the local image database, copies its media into the app
 * cache, uploads the copy to the S3 bucket through TransferUtility, and then hands the record to
 * ImageController to create the post. onHandleIntent loads the keys and the request. A record with
 * no media path goes straight to createVideoUpload; otherwise initiateUtils builds the S3 client,
 * shows a notification and calls uploadFile. From there the transfer listener drives the rest:
 * progress updates the notification, completion stores the S3 key on the record and calls
 * createVideoUpload, and failure deletes the files. The steps share mVideoModel and the
 * notification fields, so createNotification must run before uploadFile.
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
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.Random
import java.util.UUID

class LegacyVideoUploadIntentService : IntentService(TAG) {
    private var mBuilder: Notification.Builder? = null
    private var mNotifyManager: NotificationManager? = null
    /**
     * Set by createNotification to a value from 1000 to 9998. It stays 0 until then, and
     * removeNotification and setProgress reuse it so that they act on the same notification.
     */
    private var notifyId: Int = 0
    private var mVideoModel: ImageListingModel? = null
    private var amazonS3Client: AmazonS3Client? = null
    private var transferUtility: TransferUtility? = null
    /**
     * Bucket and keys are reloaded on every intent. The credentials provider reads the key fields
     * each time it is asked, not once when it is built.
     */
    var bucketNameS3: String? = null
    var secretKey: String? = null
    var accessKey: String? = null
    /**
     * 5 * 60 * 1000 = 300000 ms, used as both the connection timeout and the socket timeout.
     */
    private val RequestTimeOut = 5 * 60 * 1000  //5 min
    /**
     * Request id used for database lookups. It is replaced by the found record's requestId.
     */
    private var endorseId: Int = 0

    override fun onHandleIntent(intent: Intent?) {
        bucketNameS3 = getString(R.string.video_aws_repo)
        accessKey = CryptoHelper.decrypt(LocalCacheDataHandler.getAppSettings(baseContext)?.aws?.accesskey ?: "")
        secretKey = CryptoHelper.decrypt(LocalCacheDataHandler.getAppSettings(baseContext)?.aws?.secretkey ?: "")
        // The request id comes with each intent. Without one, 0 takes the first pending request.
        endorseId = intent?.getStringExtra("Intent_POST_VIDEO_ID")?.toInt() ?: 0

        // createVideoUpload repeats this lookup with the third argument true when nothing is found
        // here.
        mVideoModel = ImageDBManager.getInstance(applicationContext).getVideoRequestByRId(endorseId, "POST_VIDEO_TYPE", false, false)
        // With no record, or a record with no media path, there is nothing to upload, so post
        // creation is attempted directly.
        if (mVideoModel == null || TextUtils.isEmpty(mVideoModel?.imageUrl)) {
            createVideoUpload()
        } else {
            // Adopt the record's own id so that later lookups name the same request even when the
            // intent carried no id.
            endorseId = mVideoModel!!.requestId
            initiateUtils()
        }
    }

    companion object {
        private val TAG = LegacyVideoUploadIntentService::class.java.simpleName
    }

    override fun onDestroy() {
        removeNotification()
        Log.e(TAG, "onDestroy: $TAG")
        super.onDestroy()
    }

    private fun createNotification() {
        mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationText = getString(R.string.video_uploading_notification_text)
        val icon = BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher)
         // Android O and later need a channel id for the builder.
         mBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             Notification.Builder(baseContext, getString(R.string.default_notification_channel_id))
         } else {
             Notification.Builder(baseContext)
         }

        // setOnlyAlertOnce keeps the repeated notify calls from setProgress from alerting again.
        mBuilder!!.setContentTitle(getString(R.string.creatinng_post_text)).setContentText(notificationText).setSmallIcon(android.R.drawable.stat_sys_upload).setLargeIcon(icon).setOngoing(false).setOnlyAlertOnce(true).setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder!!.setColor((ContextCompat.getColor(baseContext, R.color.colorPrimary)))
        }
        // nextInt(8999) yields 0..8998. For example, 42 gives id 1042.
        notifyId = 1000 + Random().nextInt(8999)
        val notification = mBuilder!!.build()
        mNotifyManager!!.notify(notifyId, notification)
    }

    fun initiateUtils() {
        try {
            val awsConfiguration = AWSConfiguration(this)
            val regionName = awsConfiguration.optJsonObject("S3TransferUtility").getString("Region")
            // Add AWS Credentials
            val awsCredentialsProvider: AWSCredentialsProvider = object : AWSCredentialsProvider {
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

                override fun refresh() {}
            }
            // Up to 3 retries on errors, with the 5-minute timeouts above.
            val clientConfiguration = ClientConfiguration()
                    .withMaxErrorRetry(3)
                    .withConnectionTimeout(RequestTimeOut)
                    .withSocketTimeout(RequestTimeOut)

            // Obtained before the TransferUtility is built, so that lost connectivity can reach
            // the listener below as WAITING_FOR_NETWORK.
            TransferNetworkLossHandler.getInstance(applicationContext)
            amazonS3Client = AmazonS3Client(AWSCredentialsProviderChain(awsCredentialsProvider), Region.getRegion("us-east-1"), clientConfiguration)
            // With a default bucket, upload needs only a key and a file.
            transferUtility = TransferUtility.builder().context(applicationContext).s3Client(amazonS3Client).defaultBucket(bucketNameS3).build()
            createNotification()
            uploadFile()
        }
        catch (ex : Exception){
            // Any exception in setup, including one thrown by uploadFile before the listener takes
            // over, removes the queued record from the database.
            ImageDBManager.getInstance(baseContext).deleteById(mVideoModel!!.id)
            ex.printStackTrace()
        }
    }

    private fun uploadFile() {
        Log.e("uploadFile", "mVideoModel.getImageUrl(): " + mVideoModel!!.imageUrl)
        val data = Uri.parse(mVideoModel!!.imageUrl)
        val uuid = UUID.randomUUID()
        // The S3 key is the UUID, an underscore, the current millis and the media file's
        // extension. For example, imageUrl ".../clip.mp4" gives "<uuid>_<millis>.mp4". The same
        // string names the cache copy.
        val fileName = uuid.toString() + "_" + Calendar.getInstance().timeInMillis
        if (data == null) {
            return
        }
        // Staging directory inside the cache directory, named by an app_name string resource. A
        // failed mkdirs is only logged; the file checks below catch the result.
        val dir = File(cacheDir.toString() + "/" + getString(com.hbb20.R.string.app_name))
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e("ImageSaver", "Directory not created")
            }
        }
        val sourceFile = File(dir, fileName + mVideoModel!!.imageUrl!!.substring(mVideoModel!!.imageUrl!!.lastIndexOf(".")))
        // The copy is made only if no file with this name exists.
        if (!sourceFile.exists()) {
            createFile(applicationContext, data, sourceFile)
        }
        // Checked again because createFile leaves no file when the stream is missing or the copy
        // fails.
        if (!sourceFile.exists()) {
            removeNotification()
            return
        }
        val transferObserver = transferUtility!!.upload(fileName + mVideoModel!!.imageUrl!!.substring(mVideoModel!!.imageUrl!!.lastIndexOf(".")), sourceFile)
        transferObserver.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                Log.e("TransferState", "state:$state")
                // On completion the record's imageUrl becomes the S3 key, the record is marked
                // uploaded and saved, and the post is then created from it. Both the cache copy
                // and the original local file are deleted afterwards.
                if (TransferState.COMPLETED == (state)) {
                    removeNotification()
                    val url = fileName + mVideoModel!!.imageUrl!!.substring(mVideoModel!!.imageUrl!!.lastIndexOf("."))
                    Log.e("onStateChanged : ", url)
                    // Kept before imageUrl is overwritten with the key, so the original file can
                    // still be deleted.
                    val localPath = mVideoModel!!.imageUrl
                    if (!TextUtils.isEmpty(url)) {
                        mVideoModel!!.imageUrl = url
                        mVideoModel!!.isUploadedOnS3 = true
                        ImageDBManager.getInstance(applicationContext).updateImageById(mVideoModel)
                        createVideoUpload()
                    }
                    sourceFile.delete()
                    File(localPath!!).delete()
                } else if (TransferState.FAILED == state) {
                    sourceFile.delete()
                    removeNotification()
                    File(mVideoModel!!.imageUrl!!).delete()
                } else if (TransferState.WAITING_FOR_NETWORK == state) {
                    removeNotification()
                    stopSelf()
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                // For example, 2,500,000 of 10,000,000 bytes gives 25. With both values 0 the
                // division gives NaN, which toInt turns into 0.
                val progress = (bytesCurrent.toFloat() / bytesTotal.toFloat() * 100).toInt()
                val percentage = "ID:$id|bytesCurrent: $bytesCurrent|bytesTotal: $bytesTotal|$progress%"
                setProgress(progress)
                Log.d("TAG", "Image progress:$percentage")
            }

            override fun onError(id: Int, ex: Exception) {
                sourceFile.delete()
                File(mVideoModel!!.imageUrl!!).delete()
                removeNotification()
                ex.printStackTrace()
            }
        })
    }


    /**
     * Switches the icon, shows a determinate bar out of 100, and reposts under notifyId so the bar
     * replaces the earlier notification.
     */
    private fun setProgress(progress: Int) {
        mBuilder!!.setSmallIcon(android.R.drawable.stat_sys_upload_done)
        mBuilder!!.setProgress(100, progress, false)
        mNotifyManager!!.notify(notifyId, mBuilder!!.build())
    }

    /**
     * Does nothing before createNotification has set mNotifyManager. Otherwise it cancels only
     * this service's notification.
     */
    private fun removeNotification() {
        try {
            if (mNotifyManager != null) {
                mNotifyManager!!.cancel(notifyId)
                Log.e("TAG", "Cancel notification: $notifyId")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a new file.
     *
     * @param context the Context used to get the ContentProvider
     * @param srcUri  the Uri referencing the original media
     * @param dstFile the destination for the copied media
     */
    fun createFile(context: Context, srcUri: Uri, dstFile: File?) {
        val inputStream: InputStream
        try {
            // If the resolver returns no stream, no file is written. On an IOException the
            // partial copy is removed, so the caller finds no file to upload.
            inputStream = context.contentResolver.openInputStream(srcUri) ?: return
            // use closes both streams even when the copy throws.
            inputStream.use {
                val outputStream: OutputStream = FileOutputStream(dstFile)
                outputStream.use { IOUtils.copy(inputStream, outputStream) }
            }
        } catch (e: IOException) {
            dstFile?.delete()
            e.printStackTrace()
        }
    }

    /**
     * Sends the record, with its imageUrl (the S3 key after an upload), to
     * ImageController.uploadVideoPost, then clears notifications whether or not a record was
     * found.
     */
    private fun createVideoUpload() {
        if (mVideoModel == null) {
            mVideoModel = ImageDBManager.getInstance(applicationContext).getVideoRequestByRId(endorseId, "POST_VIDEO_TYPE", true, false)
        }
        if (mVideoModel != null) {
            removeNotification()
            val imageController = ImageController()
            imageController.uploadVideoPost(baseContext, mVideoModel!!, mVideoModel!!.imageUrl, null)
        }
        clearNotifications()
    }

    /**
     * cancelAll removes every notification this app has posted, not only the upload one.
     */
    private fun clearNotifications() {
        mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotifyManager!!.cancelAll()
    }
}
