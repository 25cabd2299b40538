/*
 * Runs an ad create or update job in the background. It reads an ad id from the work input and
 * looks up the queued model in AdQueueCreationManager under that id as a string. Type 2 goes to
 * MpBazarApiController.updateMpAd, and any other type goes to createMpAd. The Single's emitter is
 * passed along, so on those paths the result comes from the controller, not from this method. A
 * missing model, or any exception here, logs a failed event and emits Result.failure().
 */
package com.lordato.service

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.data.controller.MpBazarApiController
import com.lordato.handlers.AdQueueCreationManager
import com.lordato.model.CreationAdModel
import io.reactivex.Single
import io.reactivex.SingleEmitter

class AdCreationWorker(context: Context, workerParams: WorkerParameters) : RxWorker(context, workerParams) {

    /**
     * Kept in a field rather than a local so that the catch block can still read the model loaded
     * before the failure.
     */
    var createnModel: CreationAdModel? = null
    override fun createWork(): Single<Result> {



        return Single.create { emitter: SingleEmitter<Result> ->
            try {
                // A missing id defaults to 0, and the lookup uses it as a string, for example "0".
                val id = inputData.getInt("Intent_ID_AWS_Service", 0)
                val description = inputData.getString("Intent_DESCRIPTION_AWS_Service")
                var isImage = inputData.getBoolean("Intent_IS_IMAGE_AWS_Service", false)
                isImage = inputData.getBoolean("Intent_IS_IMAGE_AWS_Service", false)

                val caetgoryID = inputData.getInt("Intent_CATEGORY_ID_AWS_Service", 0)
                createnModel = AdQueueCreationManager.get(id.toString())
                if (createnModel != null) {
                    val apiController = MpBazarApiController()
                    // type 2 is an update of an existing ad
                    if (createnModel!!.type == 2) {
                        if (createnModel!!.post.media != null) {
                            // Nothing is emitted on this path in this method, so the work stays
                            // pending until the controller signals the emitter.
                            apiController.updateMpAd(createnModel!!.post, createnModel!!.post.id.toString(), emitter)
                        } else {
                            apiController.updateMpAd(createnModel!!.post, createnModel!!.post.id.toString(), emitter)
                        }

                    } else {
                        if (createnModel!!.post.media != null) {
                            apiController.createMpAd(createnModel!!.post, createnModel!!.post.id.toString(), emitter)
                        } else {
                            apiController.createMpAd(createnModel!!.post, createnModel!!.post.id.toString(), emitter)
                        }

                        // Logged as soon as the create call is issued, not when it finishes. An
                        // empty products or media list is logged without a category or file name.
                        MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_COMPLETED, createnModel!!.post.products?.firstOrNull()?.categories ?: emptyList(), true, createnModel!!.post.media?.firstOrNull()?.fileName ?: "", createnModel!!.post.title)
                    }
                } else {
                    MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_COMPLETED, null, false, "", null)
                    // The failure goes out through onSuccess with Result.failure(), so the work
                    // ends as failed without the Single raising an error.
                    emitter.onSuccess(Result.failure())
                }
            } catch (e: Exception) {
                MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.BAZAR_VIDEO_COMPLETED, createnModel?.post?.products?.first()?.categories, false, "", "")
                e.printStackTrace()
                emitter.onSuccess(Result.failure())
            }

        }


    }
}
