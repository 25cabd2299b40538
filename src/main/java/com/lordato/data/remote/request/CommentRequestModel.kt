/*
 * Immutable request body that pages through the comments of one endorsement from a last sync time.
 */
package com.lordato.data.remote.request

data class CommentRequestModel(val EndorsementId: Int,
                               val UserId: String?,
                               val PageSize: Int,
                               val Direction: Int,
                               val LastSyncDateTime: String?)
