/*
 * Event object carrying a mutable, non-null like count.
 */
package com.lordato.data.event

class LikeCountEvent(var likeCount: Int)
