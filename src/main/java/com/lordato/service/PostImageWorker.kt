/*
 * Uploads, one by one, the stored post images for an id read from the worker input to S3 and shows
 * a progress notification while it runs. createWork wraps the run in a Single and keeps its
 * emitter. startUploading loads the list from ImageDBManager, and initUtils starts at index 0.
 * compressImage either compresses and uploads an image or skips it, and each finished upload
 * stores its URL and calls uploadNextImage, which walks the list until it ends. The shared emitter
 * gets success when the list is done or empty, and failure on an exception or a failed transfer.
 */
package com.lordato.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.webkit.URLUtil

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.lordato.data.managers.ImageDBManager
import com.lordato.model.ImageListingModel
import com.lordato.utils.AWSTransferBuilder
import com.lordato.utils.Log
import com.lordato.view.R

import id.zelory.compressor.Compressor

import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Random
import java.util.UUID

class PostImageWorker(
    context: Context,
    workerParams: WorkerParameters
) : RxWorker(context, workerParams) {
    private val mContext: Context = context
    /**
     * Assigned in startUploading, so createNotification, setProgress and removeNotification rely
     * on it being loaded before they read its size.
     */
    private lateinit var mImageArrayList: ArrayList<ImageListingModel>
    private var mNotifyManager: NotificationManager? = null
    private var mBuilder: Notification.Builder? = null
    /**
     * Taken from the first image's requestId and reused for every notify and cancel, so all images
     * in one run share a single notification.
     */
    private var notifyId: Int = 0
    /**
     * Position of the image being processed; only uploadNextImage advances it.
     */
    private var index: Int = 0
    /**
     * Read from the "Intent_ID_AWS_Service" input key, falling back to 0 when the key is absent.
     */
    private var Id: Int = 0
    private var transferUtility: TransferUtility? = null
    private lateinit var builder: AWSTransferBuilder
    /**
     * Every outcome is reported with onSuccess carrying Result.success or Result.failure, never
     * with onError.
     */
    private lateinit var mEmitter: SingleEmitter<Result>

    companion object {
        private val TAG: String? = PostImageWorker::class.java.simpleName
    }

    /**
     * If the list is empty, the work succeeds at once without building a notification; an
     * exception from the database or setup is reported as failure.
     */
    fun startUploading() {
        try {
            mImageArrayList = ArrayList()
            Id = inputData.getInt("Intent_ID_AWS_Service", 0)
            mImageArrayList = ImageDBManager.getInstance(applicationContext)
                .getListById(Id, "SP_POST_CREATION_IMAGE_TYPE", false)
            if (mImageArrayList.size > 0) {
                if (mImageArrayList.size > 0) {
                    initUtils()
                }
            } else {
                mEmitter.onSuccess(Result.success())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mEmitter.onSuccess(Result.failure())
        }
    }

    /**
     * The emitter is stored before startUploading because the result arrives later, from transfer
     * callbacks, through that field.
     */
    override fun createWork(): Single<Result> {
        return Single.create<Result> { emitter ->
            Log.e(
                TAG,
                "create"
            )
            mEmitter = emitter
            startUploading()
        }
    }


    override fun onStopped() {
        super.onStopped()
        Log.e(TAG, "Onstopped")
    }

    /**
     * Runs again for every image that gets uploaded, so the builder is rebuilt each time, with a
     * count-based progress bar whose maximum is the list size.
     */
    private fun createNotification() {


        //Setup notification manager
        mNotifyManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //For Android Version >= Oreo (26)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = Notification.Builder(
                mContext,
                mContext.getString(R.string.default_notification_channel_id)
            )
        } else {
            mBuilder = Notification.Builder(mContext)
        }

        // The count is fixed at 1, so with 3 images the third still shows "1/3" until its first
        // progress callback rewrites it as "3/3".
        val progressMessage = "${mContext.getString(R.string.image_uploading_text)}${1}/${mImageArrayList.size}"
        val icon: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.mipmap.ic_launcher)
        mBuilder!!.setContentTitle(mContext.getString(R.string.progress_creating_endorsement))
            .setContentText(progressMessage)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setLargeIcon(icon)
            .setOngoing(false)
            .setOnlyAlertOnce(true)
            .setProgress(mImageArrayList.size, 0, false)
        Random()
        mNotifyManager!!.notify(notifyId, mBuilder!!.build())

    }

    /**
     * The transfer utility is set up once here and shared by all later uploads in the run.
     */
    fun initUtils(){
        builder = AWSTransferBuilder(mContext)
        transferUtility = builder.getTransferUtility(mContext)
        val imageModel = mImageArrayList.get(index)
        notifyId = imageModel.requestId
        compressImage(imageModel)
    }
    /**
     * An image is uploaded only when it has no imageUrl yet and its resultUri is a file URL; it is
     * scaled to at most 500x500 first. In any other case it is skipped, and its row is deleted if
     * imageUrl itself is a file URL.
     */
    private fun compressImage(imageModel: ImageListingModel) {
        try {

            if (TextUtils.isEmpty(imageModel.imageUrl) && imageModel.resultUri != null && URLUtil.isFileUrl(
                    imageModel.resultUri.toString()
                )
            ) {
                createNotification()
                val compressedImage = Compressor(mContext)
                    .setMaxHeight(500)
                    .setMaxWidth(500)
                    .compressToFile(File(imageModel.resultUri.path))
                uploadFile(imageModel, compressedImage)
            } else {
                if (!TextUtils.isEmpty(imageModel.imageUrl) && URLUtil.isFileUrl(imageModel.imageUrl.toString())) {
                    ImageDBManager.getInstance(mContext).deleteById(imageModel.id)
                }
                uploadNextImage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            removeNotification()
            mEmitter.onSuccess(Result.failure())
        }
    }

    /**
     * For example, with 2 images, finishing index 1 makes index 2, which is not below 2, so the
     * run ends with success.
     */
    private fun uploadNextImage() {
        index++
        if (index < mImageArrayList.size) {
            val imageModel = mImageArrayList.get(index)
            compressImage(imageModel)
        } else {
            removeNotification()
            mEmitter.onSuccess(Result.success())
        }
    }

    /**
     * The key "Endorsement/<uuid>_<millis>.png" is unique to each call. Only the compressed file
     * is uploaded; uploadImage is a local cache file passed to createFile and deleted on every
     * transfer outcome.
     */
    private fun uploadFile(imageModel: ImageListingModel, compressedImage: File) {
        val resultUri = imageModel.resultUri

        val imageName: String = UUID.randomUUID().toString() + "_" + Calendar.getInstance().timeInMillis
        if (resultUri != null) {
            val imagePath: File = File(mContext.cacheDir, mContext.getString(com.hbb20.R.string.app_name))
            if (!imagePath.exists()) {
                // A missing cache directory that cannot be created ends the whole run with
                // failure.
                if (!imagePath.mkdirs()) {
                    Log.e("ImageSaver", "Directory not created: " + imagePath)
                    compressedImage.delete()
                    removeNotification()
                    mEmitter.onSuccess(Result.failure())
                    return
                }
            }
            val uploadImage: File = File(imagePath, "$imageName.png")
            builder.createFile(applicationContext, resultUri, uploadImage)
            transferUtility!!.upload(
                "Endorsement/" + imageName + ".png",
                compressedImage
            ).setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    Log.d(TAG, ("onStateChanged: $state"))
                    // When the URL comes back empty, the row is left as it was, but the run still
                    // moves on to the next image.
                    if (state == TransferState.COMPLETED) {
                        removeNotification()
                        val imageUrl = builder.getUrl(
                            mContext,
                            "Endorsement/" + imageName + ".png"
                        )
                        Log.d(TAG, ("imageUrl: $imageUrl"))
                        if (!TextUtils.isEmpty(imageUrl)) {
                            imageModel.imageUrl = imageUrl
                            imageModel.extension = ".png"
                            imageModel.isUploadedOnS3 = true
                            imageModel.requestType = imageModel.requestType
                            ImageDBManager.getInstance(mContext)
                                .updateImageById(imageModel)
                        }
                        uploadImage.delete()
                        compressedImage.delete()
                        uploadNextImage()
                    } else if (state == TransferState.FAILED || state == TransferState.UNKNOWN) {
                        uploadImage.delete()
                        compressedImage.delete()
                        removeNotification()
                        mEmitter.onSuccess(Result.failure())
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    // For example, 512 of 2048 bytes gives 25.
                    val percent = (bytesCurrent.toFloat() / bytesTotal * 100).toInt()
                    val progressMessage =
                        "ID:$id|bytesCurrent: $bytesCurrent|bytesTotal: $bytesTotal|$percent%"
                    setProgress(percent)
                    Log.i(
                        "TAG",
                        "Image progress:$progressMessage"
                    )
                }

                override fun onError(id: Int, ex: Exception) {
                    uploadImage.delete()
                    compressedImage.delete()
                    removeNotification()
                    ex.printStackTrace()
                    mEmitter.onSuccess(Result.failure())
                }
            })
        }
    }


    /**
     * Switches the bar to a percentage of the current image, with a maximum of 100, and shows the
     * image's one-based position in the list.
     */
    private fun setProgress(progress: Int) {
        val message = "${mContext.getString(R.string.image_uploading_text)}${index + 1}/${mImageArrayList.size}"
        mBuilder!!.setContentText(message)
        mBuilder!!.setSmallIcon(android.R.drawable.stat_sys_upload_done)
        mBuilder!!.setProgress(100, progress, false)
        mNotifyManager!!.notify(notifyId, mBuilder!!.build())
    }

    /**
     * The null checks let this run even when the notification was never built. Exceptions are
     * swallowed so that the caller still goes on to emit its result.
     */
    private fun removeNotification() {
        try {
            if (mNotifyManager != null) {
                if (mBuilder != null) {
                    mBuilder!!.setSmallIcon(android.R.drawable.stat_sys_upload_done)
                    mBuilder!!.setProgress(mImageArrayList.size, mImageArrayList.size, false)
                }
                mNotifyManager!!.cancel(notifyId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
