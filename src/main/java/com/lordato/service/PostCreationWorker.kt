/*
 * Runs a queued post creation or update as a WorkManager job that reports its Result through an
 * RxJava Single. createWork reads the post id and the post options from inputData and fetches the
 * queued entry from PostQueueCreationManager. It then hands the emitter to one PostController
 * method, and that method emits the Result.
 */
package com.lordato.service

import android.content.Context

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.lordato.data.controller.PostController
import com.lordato.handlers.PostQueueCreationManager

import io.reactivex.Single

class PostCreationWorker(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            try {
                // Defaults to 0 when absent. The queue is keyed by the id as a string, so 42 looks
                // up "42".
                val PostID = inputData.getInt("Intent_ID_AWS_Service", 0)
                val mDescription = inputData.getString("Intent_DESCRIPTION_AWS_Service")
                val isImage = inputData.getBoolean("Intent_IS_IMAGE_AWS_Service", false)
                val isVideo = inputData.getBoolean("Intent_IS_VIDEO_AWS_Service", false)
                val categoryId = inputData.getInt("Intent_CATEGORY_ID_AWS_Service", 0)
                val postQueueModel = PostQueueCreationManager.get("" + PostID)
                if (postQueueModel != null) {
                    val postController = PostController(applicationContext, null)
                    // Type 2 selects the update methods and any other type selects the create
                    // methods. A post with media uses the SVF variant in either case.
                    if (postQueueModel.type == 2) {
                        if (postQueueModel.post.media != null) {
                            postController.updateSVFPost(postQueueModel.post, "" + postQueueModel.post.id, emitter)
                        } else {
                            postController.updatePost(postQueueModel.post, postQueueModel.post.endorsementId, emitter)
                        }
                    } else {
                        if (postQueueModel.post.media != null) {
                            postController.createPostSVF(postQueueModel.post, postQueueModel.post.endorsementId, emitter, mDescription, isImage, isVideo, categoryId)
                        } else {
                            postController.createPost(postQueueModel.post, postQueueModel.post.endorsementId, emitter, mDescription, isImage, isVideo, categoryId)
                        }
                    }
                } else {
                    // A missing queue entry, or any exception, ends the work as failure rather
                    // than retry.
                    emitter.onSuccess(Result.failure())
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                emitter.onSuccess(Result.failure())
            }
        }
    }
}
