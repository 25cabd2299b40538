/*
 * Event object pairing a type string with a comment model.
 */
package com.lordato.data.event

import com.lordato.model.CommentListingModel

class PostCommentsEvent(var type: String, var commentModel: CommentListingModel)
