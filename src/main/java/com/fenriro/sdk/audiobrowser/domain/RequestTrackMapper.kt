/*
 * Turns a Mubert track request response into a Result. A data payload yields its first task as a
 * GenerateTrackTask, and an error payload is parsed into a specific exception. A response with
 * neither gives an Unknown failure.
 */
package com.fenriro.sdk.audiobrowser.domain

import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.mubert.ApiException
import com.fenriro.sdk.audiobrowser.mubert.GenerateStatus
import com.fenriro.sdk.audiobrowser.mubert.GenerateTrackTask
import com.fenriro.sdk.audiobrowser.mubert.RequestTrackResponse

internal class RequestTrackMapper(
    private val apiExceptionParser: ApiExceptionParser,
) : Mapper<RequestTrackResponse, GenerateTrackTask> {
    override fun map(params: RequestTrackResponse): Result<GenerateTrackTask> {
        // Data is checked before error, so a response holding both is treated as success.
        return if (params.data != null) {
            // first() throws if the task list is empty, and any tasks after the first are ignored.
            val task = params.data!!.tasks.first()
            Result.Data(
                GenerateTrackTask(
                    taskId = task.taskId,
                    status = GenerateStatus.getByCode(task.statusCode),
                    url = task.url,
                )
            )
        } else if (params.error != null) {
            Result.Failure(
                apiExceptionParser.parse(
                    ApiException(
                        code = params.error!!.code,
                        text = params.error!!.text,
                    )
                )
            )
        } else {
            Result.Failure(TrackLoadingException.Unknown())
        }
    }
}
