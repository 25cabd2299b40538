/*
 * Shows a countdown to the next sehr or iftar time, with a speaker button that switches that
 * time's alert flag on or off. A caller passes a PrayTimes to calculateTimes. It reads the current
 * prayer's name, picks a target time from the day's list, and hands it as a Calendar to one of two
 * widget methods. Each widget method turns the gap from now into hours and minutes, restyles the
 * same views in its own colour scheme, and binds the button to its stored flag. calculateTimes
 * must run only after onCreateView, because the widget methods read view with !! and use the
 * colours it resolves.
 */
package com.lordato.fragment.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lordato.fragment.BaseContainerFragment
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.Log
import com.lordato.utils.prayer.PrayTimes
import com.lordato.view.R
import java.text.DecimalFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class SehrIftarFragment : BaseContainerFragment() {

    companion object {
        /**
         * Returns a fragment with an empty argument Bundle; nothing in this class reads those
         * arguments back.
         */
        fun instance(): SehrIftarFragment {
            val args = Bundle()
            val fragment = SehrIftarFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val TAG: String = SehrIftarFragment::class.java.simpleName
    /**
     * Both colours are set in onCreateView and stay 0 (a fully transparent colour int) until then.
     */
    private var whiteColor = 0
    private var blackColor = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Turned on before inflating, so vector drawables referenced by the layout and by the
        // widget methods can load through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Inflate the layout for this fragment
        val layView = inflater.inflate(R.layout.fragment_sehr_iftar, container, false)
        // Resolved once from the inflated view's context and reused by setSehrWidget (white) and
        // setIftarWidget (black).
        whiteColor = ContextCompat.getColor(
            layView.context,
            net.openid.appauth.R.color.white
        )
        blackColor = ContextCompat.getColor(
            layView.context,
            net.openid.appauth.R.color.black
        )
        return layView
    }

    fun calculateTimes(prayTimes: PrayTimes) {
        // The name is matched against localized string resources, so timeNames must hold those
        // same strings. A name matching none of the five branches leaves the widget as it was.
        val currentPr =  prayTimes.timeNames[prayTimes.currentPrayerIndex] as String
        val c = Calendar.getInstance()

        when (currentPr) {
            getString(R.string.fajr_title) -> {
                // During fajr, the current entry itself is the sehr target.
                c.time = prayTimes.getnTimesList()[prayTimes.currentPrayerIndex]
                setSehrWidget(c)
            }
            getString(R.string.maghrib_title) -> {
                c.time = prayTimes.getnTimesList()[prayTimes.currentPrayerIndex]
                setIftarWidget(c)
            }
            getString(R.string.asr_title) -> {
                // During asr and dhuhr, the iftar target is read one or two entries past the
                // current index. This relies on the order of getnTimesList.
                c.time = prayTimes.getnTimesList()[prayTimes.currentPrayerIndex + 1]
                setIftarWidget(c)
            }
            getString(R.string.dhuhr_title) -> {
                c.time = prayTimes.getnTimesList()[prayTimes.currentPrayerIndex + 2]
                setIftarWidget(c)
            }
            getString(R.string.isha_title) -> {
                // During isha, entry 0 is the target even though its time may be earlier today.
                // setSehrWidget then moves the negative gap forward by one day.
                c.time = prayTimes.getnTimesList()[0]
                setSehrWidget(c)
            }
        }
    }

    private fun setSehrWidget(nazCal: Calendar) {
        // Example: a target at 19:30 with the time now 18:05 gives 5,100,000 ms.
        var mills = nazCal.timeInMillis - Calendar.getInstance().timeInMillis
        Log.d(TAG, "mills: $mills: ")
        if (mills < 0) {
            // Example: a target at 05:00 today with the time now 22:00 gives -17 h. Adding 24 h
            // gives 7 h, so the display shows "07" and "00".
            mills += TimeUnit.DAYS.toMillis(1)
        }
        // if required get absolute value
        if (mills < 0) {
            // Reached only when the target is more than a day in the past; the size of the gap is
            // then shown.
            mills = -mills
        }
        // Integer division truncates and seconds are dropped. For example, 5,100,000 ms gives 1
        // hour, and 85 minutes % 60 gives 25.
        val Hours = (mills / (60 * 60 * 1000)).toInt()
        val Minutes = ((mills / (60 * 1000)) % 60).toInt()

        // The "00" pattern pads to two digits, so 1 becomes "01"; values of 100 or more print
        // every digit.
        this.view!!.findViewById<TextView>(R.id.hours_timer_tv).text = DecimalFormat("00").format(Hours).toString()
        this.view!!.findViewById<TextView>(R.id.mint_timer_tv).text = DecimalFormat("00").format(Minutes).toString()
        // Sehr scheme: white text over 70-level transparent cards and the sehar background. Both
        // widget methods write the same views, so whichever ran last decides the look.
        this.view!!.findViewById<TextView>(R.id.sehr_tv).setTextColor(whiteColor)
        this.view!!.findViewById<TextView>(R.id.hours_timer_tv).setTextColor(whiteColor)
        this.view!!.findViewById<TextView>(R.id.hour_text_tv).setTextColor(whiteColor)
        this.view!!.findViewById<TextView>(R.id.mint_timer_tv).setTextColor(whiteColor)
        this.view!!.findViewById<TextView>(R.id.mint_text_tv).setTextColor(whiteColor)
        this.view!!.findViewById<TextView>(R.id.sehr_tv).text = getString(
            R.string.sehar_text
        )
        this.view!!.findViewById<CardView>(R.id.hours_card_view)
            .setCardBackgroundColor(ContextCompat.getColor(this.view!!.findViewById<CardView>(R.id.hours_card_view).context, R.color.transparent_70))
        this.view!!.findViewById<CardView>(R.id.minutes_card_view)
            .setCardBackgroundColor(ContextCompat.getColor(this.view!!.findViewById<CardView>(R.id.minutes_card_view).context, R.color.transparent_70))

        this.view!!.findViewById<ConstraintLayout>(R.id.relativeLayout2).setBackgroundResource(R.drawable.ic_sehar_bg)
        // The icon shows the stored SEHAR_CONSTANT flag as it is when this method runs.
        if (SharedPreferenceManager.getFlag(getContext(), "SEHAR_CONSTANT")) {
            this.view!!.findViewById<ImageButton>(R.id.alert_image_view).setImageResource(R.drawable.ic_on_speaker_icon)
        } else {
            this.view!!.findViewById<ImageButton>(R.id.alert_image_view).setImageResource(R.drawable.ic_speaker_off_icon)
        }

        // Each call replaces the listener, so the button toggles the flag of whichever widget ran
        // last. After saving, the flag is read back and the icon is set from the stored value.
        this.view!!.findViewById<ImageButton>(R.id.alert_image_view).setOnClickListener {
            SharedPreferenceManager.saveFlag(
                getContext(),
                !SharedPreferenceManager.getFlag(getContext(), "SEHAR_CONSTANT"),
                "SEHAR_CONSTANT"
            )

            val flagData = SharedPreferenceManager.getFlag(getContext(), "SEHAR_CONSTANT")
            if (flagData) {
                this.view!!.findViewById<ImageButton>(R.id.alert_image_view).setImageResource(R.drawable.ic_on_speaker_icon)
            } else {
                this.view!!.findViewById<ImageButton>(R.id.alert_image_view).setImageResource(R.drawable.ic_speaker_off_icon)
            }

        }
    }

    private fun setIftarWidget(nazCal: Calendar) {
        // Unlike in setSehrWidget, any exception here, including a null view from the !! reads, is
        // caught and printed. The views keep whatever they showed before.
        try {
            var mills = nazCal.timeInMillis - Calendar.getInstance().timeInMillis
            Log.d(TAG, "mills: $mills: ")
            if (mills < 0) {
                mills += TimeUnit.DAYS.toMillis(1)
            }
            // if required get absolute value
            if (mills < 0) {
                mills = -mills
            }
            val Hours = (mills / (60 * 60 * 1000)).toInt()
            val Minutes = ((mills / (60 * 1000)) % 60).toInt()

            this.view!!.findViewById<TextView>(R.id.hours_timer_tv).text = DecimalFormat("00").format(Hours).toString()
            this.view!!.findViewById<TextView>(R.id.mint_timer_tv).text = DecimalFormat("00").format(Minutes).toString()
            // Iftar scheme: black text over white 70-opacity cards and the iftar background.
            this.view!!.findViewById<TextView>(R.id.sehr_tv).setTextColor(blackColor)
            this.view!!.findViewById<TextView>(R.id.hours_timer_tv).setTextColor(blackColor)
            this.view!!.findViewById<TextView>(R.id.hour_text_tv).setTextColor(blackColor)
            this.view!!.findViewById<TextView>(R.id.mint_timer_tv).setTextColor(blackColor)
            this.view!!.findViewById<TextView>(R.id.mint_text_tv).setTextColor(blackColor)
            this.view!!.findViewById<TextView>(R.id.sehr_tv).text = getString(
                R.string.iftar_text
            )
            this.view!!.findViewById<CardView>(R.id.hours_card_view)
                .setCardBackgroundColor(ContextCompat.getColor(this.view!!.findViewById<CardView>(R.id.hours_card_view).context, R.color.white_70_opacity))
            this.view!!.findViewById<CardView>(R.id.minutes_card_view)
                .setCardBackgroundColor(ContextCompat.getColor(this.view!!.findViewById<CardView>(R.id.minutes_card_view).context, R.color.white_70_opacity))

            this.view!!.findViewById<ConstraintLayout>(R.id.relativeLayout2).setBackgroundResource(R.drawable.ic_aftar_bg)

            // IFTAR_CONSTANT is stored apart from SEHAR_CONSTANT, so each alert keeps its own on
            // or off state.
            if (SharedPreferenceManager.getFlag(getContext(), "IFTAR_CONSTANT")) {
                this.view!!.findViewById<ImageButton>(R.id.alert_image_view)
                    .setImageResource(R.drawable.ic_on_speaker_icon)
            } else {
                this.view!!.findViewById<ImageButton>(R.id.alert_image_view)
                    .setImageResource(R.drawable.ic_speaker_off_icon)
            }

            // Works the same way as the sehr toggle, but on IFTAR_CONSTANT; each click flips the
            // stored value and redraws the icon from it.
            this.view!!.findViewById<ImageButton>(R.id.alert_image_view).setOnClickListener {
                SharedPreferenceManager.saveFlag(
                    getContext(),
                    !SharedPreferenceManager.getFlag(getContext(), "IFTAR_CONSTANT"),
                    "IFTAR_CONSTANT"
                )
                val flagData = SharedPreferenceManager.getFlag(getContext(), "IFTAR_CONSTANT")
                if (flagData) {
                    this.view!!.findViewById<ImageButton>(R.id.alert_image_view)
                        .setImageResource(R.drawable.ic_on_speaker_icon)
                } else {
                    this.view!!.findViewById<ImageButton>(R.id.alert_image_view)
                        .setImageResource(R.drawable.ic_speaker_off_icon)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
