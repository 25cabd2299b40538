/*
 * Shows a bottom-sheet menu with two choices, ending the show or keeping watching, and reports the
 * choice to the TriviaShowEndClickListener given to newInstance. onCreateView inflates the layout
 * and then initUI binds the views, wires the clicks and schedules a fade-in of the gradient image.
 * Each choice dismisses the sheet before calling onEndShow: true for ending, false for keeping
 * watching.
 */
package com.cyderex.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.percentlayout.widget.PercentRelativeLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordato.listener.TriviaShowEndClickListener
import com.lordato.view.R

class EndShowMenuFragment : BottomSheetDialogFragment() {
    private lateinit var rootView: View
    private lateinit var ivGradient: ImageView
    private lateinit var outsideLayout: PercentRelativeLayout
    private lateinit var tvEndShow: TextView
    private lateinit var tvKeepWatching: TextView

    /**
     * Null unless newInstance set it; both click handlers call it with ?., so a null listener only
     * dismisses the sheet.
     */
    private var triviaShowEndClickListener: TriviaShowEndClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(listener: TriviaShowEndClickListener): EndShowMenuFragment {
            val fragment = EndShowMenuFragment()
            fragment.triviaShowEndClickListener = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_end_show_menu, container, false)
        initUI()
        return rootView
    }

    private fun initUI() {
        // initUI reads from rootView, so it must run after the inflate in onCreateView, which is
        // its only caller.
        ivGradient = rootView.findViewById(R.id.ivGradient)
        outsideLayout = rootView.findViewById(R.id.report_menu_root)
        tvEndShow = rootView.findViewById(R.id.tvEndShow)
        tvKeepWatching = rootView.findViewById(R.id.tvKeepWatching)

        // Taps outside the options go through the activity's back handling; if activity
        // is null the tap does nothing.
        outsideLayout.setOnClickListener { activity?.onBackPressed() }
        // dismiss runs before the callback, so the listener gets its answer while the sheet is
        // already closing.
        tvEndShow.setOnClickListener {
            this.dismiss()
            triviaShowEndClickListener?.onEndShow(true)
        }
        tvKeepWatching.setOnClickListener {
            this.dismiss()
            triviaShowEndClickListener?.onEndShow(false)
        }
        // The fade waits 400 ms after initUI and then runs 400 ms, taking the gradient from
        // whatever alpha the layout gives it up to 1.
        ivGradient.postDelayed({
            ivGradient.animate()
                .alpha(1f)
                .setDuration(400)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {

                    }
                })
        }, 400)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
