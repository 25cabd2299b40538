/*
 * Shows a horizontal list of referral users read from a shared map entry under "REWARDS_REF_LIST",
 * plus a header with their count, and removes that entry when the screen finishes. Any exception
 * during setup is printed and closes the screen. Two nested helpers are declared: a layout manager
 * that shrinks children by their distance from the center, and an item decoration that pads the
 * first and last items by half the leftover width.
 */
package com.lordato.view

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.lordato.adapters.SPRewardRecyclerAdapter
import com.lordato.application.SharedInstance
import com.lordato.utils.StickyRecyclerView

import im.getsocial.sdk.invites.ReferralUser

class GSRewardActivity : AppCompatActivity() {

    private lateinit var mAdapter: SPRewardRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_g_s_reward)
        // Every setup step sits in this try, so any failure ends the activity instead of leaving a
        // partly built screen.
        try {
            val bgDrawable =
                AppCompatResources.getDrawable(baseContext, R.drawable.ic_gs_reward_bg)
            findViewById<ConstraintLayout>(R.id.parent_layout).background = bgDrawable

            val displayMetrics = this.resources.displayMetrics
            //setting layout manager
            val recyclerView =
                findViewById<StickyRecyclerView>(R.id.recycle_view)
            // Horizontal and not reversed, so item 0 is at the left.
            recyclerView.setLayoutManager(
                LinearLayoutManager(
                    baseContext,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )

            //feeding adapter
            val gsRewardMap: ArrayList<ReferralUser>? =
                SharedInstance.getInstance().sharedHashMap["REWARDS_REF_LIST"] as ArrayList<ReferralUser>?

            findViewById<TextView>(R.id.accept_invite_count_tv).text =
                String.format(
                    "%s %s",
                    gsRewardMap!!.size,
                    getString(R.string.gs_reward_invitees)
                )

            val screenOffsetForWidth = resources.getDimension(R.dimen._10sdp)

            //setting adapter
            mAdapter = SPRewardRecyclerAdapter(this, gsRewardMap)
            // The list comes from a map entry set elsewhere; if the entry is missing, the !! in
            // the count text throws first and the catch finishes the screen.
            recyclerView.adapter = mAdapter

            val snapHelperStart = LinearSnapHelper()

            findViewById<Button>(R.id.button2).setOnClickListener { view -> finish() }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Runs on both normal exit and the error path, so the shared entry is dropped either way and
     * is read only once per launch.
     */
    override fun finish() {
        super.finish()
        SharedInstance.getInstance().sharedHashMap.remove("REWARDS_REF_LIST")
    }

    /**
     * A child centered in the parent keeps full size; the scale falls linearly to 1 -
     * mShrinkAmount at mShrinkDistance times half the width. Example: width 1000 gives midpoint
     * 500 and d1 450; a child centered at 725 has d 225, so its scale is 1 - 0.15 * 225 / 450 =
     * 0.925.
     */
    class CenterZoomLinearLayoutManager(
        context: Context,
        private val mShrinkDistance: Float = 0.9f,
        val mShrinkAmount: Float = 0.15f
    ) :
        LinearLayoutManager(context, HORIZONTAL, false) {

        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            // Scaling after each layout pass makes the first frame correct before any scroll
            // happens.
            scaleChildren()
        }

        override fun scrollHorizontallyBy(
            dx: Int,
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State
        ): Int {
            return if (orientation == HORIZONTAL) {
                // Super returns the distance actually moved, which can be less than dx at the list
                // ends; children are then scaled at their new positions.
                val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
                scaleChildren()
                scrolled
            } else {
                0
            }
        }

        private fun scaleChildren() {
            val midpoint: Float = width / 2f
            val d1: Float = mShrinkDistance * midpoint
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val childMidpoint =
                    ((getDecoratedRight(child!!) + getDecoratedLeft(child)) / 2f)
                val d: Float =
                    Math.min(d1, Math.abs(midpoint - childMidpoint))
                val scale: Float = 1f - mShrinkAmount * d / d1
                child.scaleX = scale
                child.scaleY = scale
            }
        }

    }

    class ItemDecoration(private val startPadding: Int, private val endPadding: Int, private val width:Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // Half of the parent width left over beside the item; for a 1080-wide parent and a
            // 600-wide item this gives 240.
            val decorationForCompleteWidth: Int = (parent.width - view.layoutParams.width)/2

            val position = parent.getChildAdapterPosition(view)

            if (position == 0) {
                outRect.left = decorationForCompleteWidth
            }
            // With a single item both checks match, so it gets padding on both sides.
            if (position == state.itemCount - 1) {
                outRect.right = decorationForCompleteWidth
            }
        }
    }

}
