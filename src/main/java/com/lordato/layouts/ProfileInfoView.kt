/*
 * Inflates an icon, a badge and a text label into a horizontal, centred layout, and fills the icon
 * and label from styled XML attributes at construction. Afterwards, callers change the icon, label
 * text, text colour and badge visibility through setters that use views looked up once in init.
 */
package com.lordato.layouts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.lordato.view.R

class ProfileInfoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private lateinit var imageView: ImageView
    private lateinit var badgeTextView: TextView
    private lateinit var infoTV: TextView

    init {
        val styled =
            context?.obtainStyledAttributes(attrs, R.styleable.ProfileInfoViewAttr, 0, 0)
        // Attributes are read by index: 2 is the label text and 1 is the icon drawable.
        val showValue = styled?.getString(2)
        val showImage = styled?.getDrawable(1)
        styled?.getString(0)
        styled?.recycle()

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL
        background = ContextCompat.getDrawable(context!!, R.drawable.ic_my_profile_bg)

        val root = LayoutInflater.from(context).inflate(R.layout.profile_info_layout, this, true)
        imageView = root.findViewById(R.id.img_icon)
        badgeTextView = root.findViewById(R.id.badge_text_view)
        // The label is taken as the second direct child, so the layout must keep it at index 1.
        infoTV = getChildAt(1) as TextView
        val typeface: Typeface = ResourcesCompat.getFont(getContext(), R.font.made_tommy_soft_regular)!!
        (infoTV).typeface = typeface

        imageView.setImageDrawable(showImage)
        infoTV.text = showValue
    }

    fun setData(count: String) {
    }

    fun setBadgeCount(badgeCount: Int) {
        // A positive count shows the badge holding a single space, not the number; zero or a
        // negative count hides it.
        if (badgeCount > 0) {
            badgeTextView.text = " "
            badgeTextView.visibility = View.VISIBLE
        } else {
            badgeTextView.visibility = View.GONE
        }
    }


    fun setIcon(drawable: Int) {
        imageView.setImageResource(drawable)
    }

    fun setText(text: String) {
        infoTV.text = text
    }

    fun setTextColor(color: Int) {
        infoTV.setTextColor(color)
    }
}
