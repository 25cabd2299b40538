/*
 * Supplies the onboarding pages to a ViewPager, building one page view per OnBoardingModel on
 * demand. instantiateItem inflates the item layout, fills the background image, title, heading and
 * description, and attaches the view to the container. It returns the view itself as the page key,
 * so isViewFromObject compares the two directly and destroyItem removes that same view. Position 1
 * gets its own text colours and heading background; all other positions share the same scheme.
 */
package com.lordato.view.register.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.lordato.view.R
import com.lordato.view.register.model.OnBoardingModel

class OnBoardingAdapter(private val context: Context, onBoardingModel: List<OnBoardingModel>) : PagerAdapter() {

    private val dataModel = onBoardingModel

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * This count also sets the number of tabs the activity's indicator creates.
     */
    override fun getCount(): Int {
        return dataModel.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false so the view is returned unattached and then added once,
        // explicitly, below.
        val view = inflater.inflate(R.layout.onboarding_item_view, container, false)

        val ivBg = view.findViewById(R.id.ivBg) as ImageView
        val tvTitle = view.findViewById(com.garlaren.lordato.view.R.id.tvTitle) as TextView
        val tvHeading = view.findViewById(R.id.tvHeading) as TextView
        val tvDescription = view.findViewById(com.garlaren.lordato.view.R.id.tvDescription) as TextView

        ivBg.setImageResource(dataModel[position].bgImage)

        // The index alone chooses the styling: only position 1 gets this scheme, and any other
        // position, including ones past 2, uses the else branch.
        if (position==1){
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_heading_5))
            tvHeading.setTextColor(ContextCompat.getColor(context, R.color.white))
            tvDescription.setTextColor(ContextCompat.getColor(context, R.color.text_heading_5))
            tvHeading.setBackgroundResource(R.drawable.round_corner_blue)
        }else{
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
            tvHeading.setTextColor(ContextCompat.getColor(context, R.color.text_heading_4))
            tvDescription.setTextColor(ContextCompat.getColor(context, R.color.white))
            tvHeading.setBackgroundResource(R.drawable.round_corner_yellow)
        }

        tvTitle.text = dataModel[position].title
        tvHeading.text = dataModel[position].heading
        tvDescription.text = dataModel[position].description

        // The pager only shows views that the adapter has added to the container itself.
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is always the view returned by instantiateItem, so the cast holds.
        container.removeView(`object` as View)
    }


}
