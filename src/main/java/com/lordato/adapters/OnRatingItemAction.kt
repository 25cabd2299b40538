/*
 * Callback for a tap on a rating row's profile image.
 */
package com.lordato.adapters

import com.lordato.model.RatingsData

interface OnRatingItemAction {
    fun profileAction(item : RatingsData)
}
