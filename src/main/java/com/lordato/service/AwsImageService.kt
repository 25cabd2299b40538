/*
 * Uploads images to S3 one at a time from a background IntentService. Each intent loads image
 * records for an id from ImageDBManager and resets the list and position. Records that already
 * have a URL are deleted from the database and skipped. Local file images are compressed and
 * uploaded under Endorsement/<requestId>/. On completion the record is given its URL and size,
 * saved, and passed to uploadOnServer. The position index, retryCount and the list are shared by
 * every step, and the transfer listener's callbacks drive the chain forward through
 * uploadNextImage.
 */
package com.lordato.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.webkit.URLUtil
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.lordato.data.managers.ImageDBManager
import com.lordato.model.ImageListingModel
import com.lordato.utils.AWSTransferBuilder
import com.lordato.utils.Log
import com.lordato.view.R
import id.zelory.compressor.Compressor
import java.io.File
import java.util.Calendar
import java.util.Random
import java.util.UUID

class AwsImageService : IntentService(TAG) {


    /**
     * Kept across intents, so an intent without the id extra reloads the records for the last id
     * read, or 0 on the first run.
     */
    private var Id = 0

    private var transferUtility: TransferUtility? = null
    var builder: AWSTransferBuilder? = null
    private var mImageArrayList: ArrayList<ImageListingModel>? = null
    private var mNotifyManager: NotificationManager? = null
    private var mBuilder: Notification.Builder? = null
    private var notifyId: Int = 0

    /**
     * Position in mImageArrayList; set to 0 for each intent and advanced only in uploadNextImage.
     */
    private var index: Int = 0
    private val retryLimit = 2
    private var retryCount = 0

    /**
     * The list is rebuilt on each call, and the upload chain starts only when at least one record
     * was loaded.
     */
    override fun onHandleIntent(intent: Intent?) {
        try {
            mImageArrayList = ArrayList()
            index = 0
            val eventModelList: ArrayList<ImageListingModel>
            if (intent?.extras != null && intent.hasExtra("Intent_ID_AWS_Service")) {
                val extras = intent.extras!!
                Id = extras.getInt("Intent_ID_AWS_Service", 0)
                eventModelList = ImageDBManager.getInstance(applicationContext).getReviewImageById(Id, false)
            } else {
                eventModelList = ImageDBManager.getInstance(applicationContext).getReviewImageById(Id, false)
            }

            mImageArrayList!!.addAll(eventModelList)
            if (mImageArrayList != null) {
                if (mImageArrayList!!.size > 0)
                    initiateUtils()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * On API 26 and above the builder needs a channel id; older versions use the plain
     * constructor.
     */
    private fun createNotification() {
        mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(baseContext, getString(R.string.default_notification_channel_id))
        } else {
            Notification.Builder(baseContext)
        }
        val title = getString(R.string.image_uploading_text)
        // The text always starts at 1 of the total; setProgress later rewrites it using index + 1.
        val msg = title + "1" + "/" + mImageArrayList!!.size
        val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

        mBuilder!!
                .setContentTitle(getString(R.string.progress_creating_endorsement))
                .setContentText(msg)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setLargeIcon(icon)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(mImageArrayList!!.size, 0, false)

        // nextInt(8999) returns 0 to 8998, so ids fall between 1000 and 9998, and a new id is
        // picked on each call.
        notifyId = Random().nextInt(8999) + 1000
        mNotifyManager!!.notify(notifyId, mBuilder!!.build())

    }


    /**
     * A fresh TransferUtility is created for each intent, and the upload begins at the current
     * index.
     */
    fun initiateUtils() {

        builder = AWSTransferBuilder(this)
        transferUtility = builder!!.getTransferUtility(baseContext)
        startUpload(mImageArrayList!![index])
    }

    private fun startUpload(imageListingModel: ImageListingModel) {
        compressImage(imageListingModel)

    }

    private fun compressImage(imageListingModel: ImageListingModel) {
        try {
            // Only a record with no imageUrl and a file: resultUri is uploaded; any other record
            // is skipped, and one that already has a URL is also deleted.
            if (TextUtils.isEmpty(imageListingModel.imageUrl) && imageListingModel.resultUri != null && URLUtil.isFileUrl(imageListingModel.resultUri.toString())) {
                createNotification()
                // Compressor scales the image to fit within 500 by 500 and writes a new file,
                // which is deleted once the transfer completes or fails.
                val compressedImage = Compressor(this)
                        .setMaxHeight(500)
                        .setMaxWidth(500)
                        .compressToFile(File(imageListingModel.resultUri.path))
                uploadFile(imageListingModel, compressedImage)

            } else {
                if (!TextUtils.isEmpty(imageListingModel.imageUrl))
                    ImageDBManager.getInstance(baseContext).deleteById(imageListingModel.id)

                uploadNextImage()
            }
        } catch (e: Exception) {
            // A failure during compression removes the notification and moves on without using the
            // retry count.
            e.printStackTrace()
            removeNotification()
            uploadNextImage()
        }

    }

    private fun uploadNextImage() {
        retryCount = 0

        // Pre-increment: with 3 images, index moves 0 to 1, then 1 to 2, and then 2 to 3, which
        // ends the chain.
        if (++index < mImageArrayList!!.size) {
            startUpload(mImageArrayList!![index])
        } else {

            removeNotification()
        }

    }

    private fun uploadFile(imageModel: ImageListingModel, compressFile: File) {

        val imageUri = imageModel.resultUri

        // The UUID plus the current millis gives a key that is new on each attempt, for example
        // under Endorsement/42/ for request id 42.
        val name = UUID.randomUUID().toString() + "_" + Calendar.getInstance().timeInMillis
        val finalAwsDir = "Endorsement" + "/" + imageModel.getRequestId() + "/"

        // With a null resultUri nothing is uploaded and this method starts no further image.
        if (imageUri != null) {
            run {
                val path = File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), getString(R.string.app_name))
                if (!path.exists()) {
                    if (!path.mkdirs()) {
                        Log.e("ImageSaver", "Directory not created")
                    }
                }

                // This png in the public Pictures folder is passed to createFile, but the S3
                // upload sends compressFile; both files are deleted when the transfer completes or
                // fails.
                val file = File(path, "$name.png")

                builder!!.createFile(applicationContext, imageUri, file)
                transferUtility!!.upload(finalAwsDir + name + ".png", compressFile)
                        .setTransferListener(object : TransferListener {
                            override fun onStateChanged(id: Int, state: TransferState) {
                                // The notification is removed before the URL is read, so later
                                // images create a new one in compressImage.
                                if (TransferState.COMPLETED == state) {
                                    removeNotification()
                                    val AWS_Url = builder!!.getUrl(baseContext, finalAwsDir + name + ".png")
                                    // With an empty URL the record is neither updated nor sent,
                                    // but the chain still moves to the next image.
                                    if (!TextUtils.isEmpty(AWS_Url)) {
                                        val options = BitmapFactory.Options()
                                        // With inJustDecodeBounds set, only the width and height
                                        // are read and no bitmap is allocated.
                                        options.inJustDecodeBounds = true
                                        BitmapFactory.decodeFile(compressFile.absolutePath, options)
                                        val imageHeight = options.outHeight
                                        val imageWidth = options.outWidth
                                        imageModel.setWidth("" + imageWidth)
                                        imageModel.setHeight("" + imageHeight)
                                        imageModel.imageUrl = AWS_Url
                                        imageModel.extension = ".png"
                                        imageModel.isUploadedOnS3 = true
                                        imageModel.requestType = imageModel.requestType
                                        ImageDBManager.getInstance(baseContext).updateImageById(imageModel)
                                        builder!!.uploadOnServer(baseContext, imageModel)
                                    }
                                    uploadNextImage()
                                    file.delete()
                                    compressFile.delete()
                                } else if (TransferState.FAILED == state) {
                                    file.delete()
                                    compressFile.delete()

                                }
                            }

                            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {


                                // Example: 250 of 1000 bytes gives 25; with 0 of 0 bytes the float
                                // result is NaN, which converts to 0.
                                val percentage = (bytesCurrent.toFloat() / bytesTotal * 100).toInt()
                                val progressText = "ID:" + id + "|bytesCurrent: " + bytesCurrent + "|bytesTotal: " + bytesTotal + "|" + percentage + "%"
                                setProgress(percentage)
                                Log.i("TAG", "Image progress:" + progressText)
                            }

                            // A retry starts again from compression, with a new notification, file
                            // name and S3 key.
                            override fun onError(id: Int, ex: Exception) {
                                file.delete()
                                compressFile.delete()
                                removeNotification()
                                retryImage(imageModel)
                                ex.printStackTrace()

                            }
                        })
            }
        }

    }

    private fun retryImage(imageListingModel: ImageListingModel) {

        // With a limit of 2, an image gets two attempts. The second error raises retryCount to 2,
        // resets it and moves on. Moving to the next image also resets the count.
        if (++retryCount < retryLimit) {
            startUpload(imageListingModel)
        } else {
            retryCount = 0
            uploadNextImage()
        }
    }

    /**
     * Shows the position as index + 1 of the total and switches the bar to a 0–100 scale for the
     * current file.
     */
    private fun setProgress(progress: Int) {

        val indexImage = index + 1
        val title = getString(R.string.image_uploading_text)
        val msg = title + indexImage + "/" + mImageArrayList!!.size
        mBuilder!!.setContentText(msg)
        mBuilder!!.setSmallIcon(android.R.drawable.stat_sys_upload_done)
        mBuilder!!.setProgress(100, progress, false)
        mNotifyManager!!.notify(notifyId, mBuilder!!.build())

    }

    private fun removeNotification() {
        try {
            // Does nothing before createNotification has run, since the manager is still null, and
            // any exception is caught and printed.
            if (mNotifyManager != null) {
                if (mBuilder != null) {
                    mBuilder!!.setContentText("Image uploading complete")
                    mBuilder!!.setSmallIcon(android.R.drawable.stat_sys_upload_done)
                    mBuilder!!.setProgress(mImageArrayList!!.size, mImageArrayList!!.size, false)
                }
                mNotifyManager!!.cancel(notifyId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

        /**
         * Passed to the IntentService constructor as the name of its worker thread.
         */
        private val TAG = AwsImageService::class.java.simpleName
    }
}
