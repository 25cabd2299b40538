/*
 * Moves the stored images for a queued post out of the image database and attaches them to that
 * post before putting it back in the queue. The request id from the input names the queued post,
 * and the post's endorsement id selects the image rows. Each image found is read with its creation
 * type, added to the post and deleted from the database.
 */
package com.lordato.service

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.lordato.data.managers.ImageDBManager
import com.lordato.handlers.PostQueueCreationManager
import com.lordato.model.ImageListingModel

import java.util.ArrayList

class ImageWrapperWorker(private val mContext: Context, workerParams: WorkerParameters) : Worker(mContext, workerParams) {
    override fun doWork(): Result {
        return try {
            val requestID = inputData.getInt("Intent_ID_AWS_Service", 0)
            // The lookup key is the request id as text, e.g. 7 gives "7"; a missing id reads as 0.
            val postQueueCreationModel = PostQueueCreationManager.get(requestID.toString() + "")
            if (postQueueCreationModel != null) {
                // endorsementId must parse as an Int; otherwise the exception is caught and the
                // job fails.
                val imageModelList = ImageDBManager.getInstance(mContext).getListByRequestId(
                    Integer.parseInt(postQueueCreationModel.post.endorsementId), true, false
                )
                if (imageModelList != null && imageModelList.isNotEmpty()) {
                    val imageListingModel = ArrayList<ImageListingModel>()
                    for (model in imageModelList) {
                        val id = model.id
                        val imageListing = ImageDBManager.getInstance(mContext)
                            .getImageById(id, "SP_POST_CREATION_IMAGE_TYPE", true, false)
                        if (imageListing != null){
                            imageListing?.let { imageListingModel.add(it) }
                            ImageDBManager.getInstance(mContext).deleteById(imageListing.id)
                        }

                    }

                    // The post is stored back under its endorsementId, which can differ from the
                    // key it was read under.
                    postQueueCreationModel.post.endorsementImage = imageListingModel
                    PostQueueCreationManager.add(
                        postQueueCreationModel.post.endorsementId,
                        postQueueCreationModel
                    )
                    Result.success()
                } else Result.failure()
            } else Result.failure()
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure()
        }
    }
}
