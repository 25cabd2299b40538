/*
 * Event object carrying a nullable like count that can be changed.
 */
package com.lordato.data.event

class LikeListingEventCount(var LikeCount: Int?)
