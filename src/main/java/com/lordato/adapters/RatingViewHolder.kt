/*
 * Holds the six views of one rating row, filled once by RatingAdapter and reused from the row's
 * tag.
 */
package com.lordato.adapters

import android.widget.TextView
import com.willy.ratingbar.ScaleRatingBar
import de.hdodenhof.circleimageview.CircleImageView

internal class RatingViewHolder {
    lateinit var ivProfile: CircleImageView
    lateinit var tvName: TextView
    lateinit var tvDateTime: TextView
    lateinit var rbRating: ScaleRatingBar
    lateinit var tvRating: TextView
    lateinit var tvReview: TextView
}
