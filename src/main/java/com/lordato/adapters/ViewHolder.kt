/*
 * Holds the five views of one lead row, looked up once by LeadsAdapter and stored in the row tag.
 */
package com.lordato.adapters

import android.widget.Button
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView

internal class ViewHolder {
    lateinit var imageView: CircleImageView
    lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView
    lateinit var timeTextView: TextView
    lateinit var chatButton: Button

}
