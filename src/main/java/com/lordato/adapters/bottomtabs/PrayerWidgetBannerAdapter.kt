/*
 * Shows one banner row per daily prayer in a RecyclerView, built from a PrayTimes result and the
 * user's location. renderPrayerTime must run first: it stores the PrayTimes, rebuilds
 * prayerTimeList from its parallel name and time lists, records which slot is current, and
 * notifies the adapter. Binding then fills each row with the name, time, zone, today's date,
 * country and an alarm icon. Each prayer's on or off state is a boolean in
 * SharedPreferenceManager. Tapping the alarm icon flips that prayer's flag through
 * setPrayerTiming, which then recomputes a shared PRAYER_ALERT_NOTIFICATION flag from all five.
 */
package com.lordato.adapters.bottomtabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordato.model.UserLocationModel
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.utils.GetCurrentDate
import com.lordato.utils.Utils
import com.lordato.utils.prayer.PrayTimes
import com.lordato.view.R

import java.util.Calendar
import java.util.Date

class PrayerWidgetBannerAdapter : RecyclerView.Adapter<PrayerWidgetBannerAdapter.DynamicTabBannerViewHolder> {

    /**
     * Rows in the order of PrayTimes.nNamesList, holding only entries equal to one of the five
     * prayer title strings. renderPrayerTime clears and refills it.
     */
    var prayerTimeList: ArrayList<PrayerTime> = ArrayList()
    private val context: Context
    /**
     * Stays null until renderPrayerTime runs. getItemCount reports zero rows while it is null.
     */
    var prayTimes: PrayTimes? = null
    /**
     * Replaced on each renderPrayerTime call. Only its countryName is shown, on every row.
     */
    var userLocationModel = UserLocationModel()
    /**
     * Fixed slot 0 to 4 chosen by the current prayer's name. It keeps its previous value when that
     * name matches none of the five titles.
     */
    private var currentPrayerIndex: Int = 0

    /**
     * The context resolves the localized prayer titles that all name matching depends on, and it
     * backs every SharedPreferenceManager read and write.
     */
    constructor(context: Context) {
        this.context = context
    }

    /**
     * Every row uses the same layout, since the adapter defines no view types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicTabBannerViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.prayer_dyanmic_tab_banner_item_view, parent, false)
        return DynamicTabBannerViewHolder(view)
    }


    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row skips the
     * findViewById calls.
     */
    class DynamicTabBannerViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val bannerPrayerBackground = itemView.findViewById<ImageView>(R.id.im_prayer_image)
        val bannerPrayerSettings = itemView.findViewById<ImageView>(R.id.im_prayer_settings)
        val bannerPrayerAlaram = itemView.findViewById<ImageView>(R.id.im_prayer_alarm)
        val bannerPrayerName = itemView.findViewById<TextView>(R.id.txt_prayer_name)

        val bannerPrayerTime = itemView.findViewById<TextView>(R.id.txt_prayer_time)
        val bannerPrayerTimeLocale = itemView.findViewById<TextView>(R.id.txt_prayer_time_locale)
        val bannerPrayerIslamicDate=itemView.findViewById<TextView>(R.id.txt_prayer_islamic_date)
        val bannerPrayerLocation=itemView.findViewById<TextView>(R.id.txt_prayer_location)
        val bannerPrayerStandardDate=itemView.findViewById<TextView>(R.id.txt_prayer_standard_date)
        val context: Context = itemView.context
    }

    /**
     * Fills one row from prayerTimeList[prayerIndex]. The list must hold at least prayerIndex + 1
     * entries, because getItemCount returns 5 no matter how many names matched. A shorter list
     * makes the lookup throw, and the catch below then leaves the row showing whatever it held
     * before.
     */
    private fun setPrayerTimingOnItem(
        prayerIndex: Int,
        dynamicTabBannerViewHolder: DynamicTabBannerViewHolder
    ) {
        try {
            var resourceBackground = 0
            var prayerName = ""
            val calendar = Calendar.getInstance()
            calendar.time = prayerTimeList[prayerIndex].date
            calendar.set(Calendar.SECOND, 0)
            val timeFormat = "kk:mm"
            val prayerTime = GetCurrentDate.getDateString(prayerTimeList[prayerIndex].date, timeFormat)
            // The "z" pattern yields only the time zone text, shown in parentheses beside the
            // time.
            val time_zone = GetCurrentDate.getDateString(prayerTimeList[prayerIndex].date, "z")

            val time_locale = "($time_zone)"
            // If prayerName is null, Kotlin's toString gives "null", which matches no title and
            // falls through every branch.
            prayerName = prayerTimeList[prayerIndex].prayerName.toString()

            // Each prayer pairs a background drawable with its own preference key. These keys,
            // including the spellings ASER_CONSTANT and MAGRIB_CONSTANT, must stay identical in
            // setPrayerTiming and setPrayerAlerts. With no match, resourceBackground stays 0 and
            // the alarm icon is left as it was.
            if (prayerName == context.getString(R.string.fajr_title)) {
                resourceBackground = R.drawable.ic_prayer_fajar
                if(SharedPreferenceManager.getFlag(context,"FAJR_CONSTANT"))
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
                else
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else if (prayerName == context.getString(R.string.dhuhr_title)) {
                resourceBackground = R.drawable.ic_prayer_dhuhr
                if(SharedPreferenceManager.getFlag(context,"DHUHR_CONSTANT"))
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
                else
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else if (prayerName == context.getString(R.string.asr_title)) {
                resourceBackground = R.drawable.ic_prayer_asr
                if(SharedPreferenceManager.getFlag(context,"ASER_CONSTANT"))
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
                else
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else if (prayerName == context.getString(R.string.maghrib_title)) {
                resourceBackground = R.drawable.ic_prayer_maghrib
                if(SharedPreferenceManager.getFlag(context,"MAGRIB_CONSTANT"))
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
                else
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else if (prayerName == context.getString(R.string.isha_title)) {
                resourceBackground = R.drawable.ic_prayer_isha
                if(SharedPreferenceManager.getFlag(context,"ISHA_CONSTANT"))
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
                else
                    dynamicTabBannerViewHolder.bannerPrayerAlaram.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            }
            dynamicTabBannerViewHolder.bannerPrayerBackground.setImageResource(resourceBackground)
            dynamicTabBannerViewHolder.bannerPrayerName.text = prayerName
            dynamicTabBannerViewHolder.bannerPrayerTime.text = prayerTime
            dynamicTabBannerViewHolder.bannerPrayerTimeLocale.text = time_locale

            // Every row shows today's date, not the date of its prayer.
            val today = Calendar.getInstance()

            val stdDate=Utils.getTranslateDate(today.time,"MMM dd, yyyy")

            dynamicTabBannerViewHolder.bannerPrayerStandardDate.text=stdDate

            dynamicTabBannerViewHolder.bannerPrayerSettings.setOnClickListener {
            }
            // The listener captures this bind's prayerName. Rebinding a recycled row replaces it,
            // so a tap always toggles the prayer currently shown.
            dynamicTabBannerViewHolder.bannerPrayerAlaram.setOnClickListener {
                setPrayerTiming(prayerName,dynamicTabBannerViewHolder.bannerPrayerAlaram)
            }

            dynamicTabBannerViewHolder.bannerPrayerLocation.text=userLocationModel.countryName

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flips one prayer's stored alarm flag and updates the icon to match. The icon is set to the
     * opposite of the old value before saving the negated value. For example, a stored true for
     * Fajr shows the off icon and saves false. A name matching no title changes nothing, but the
     * master flag is still recomputed.
     */
    fun setPrayerTiming(upcomingPrayer:String,alaramView: ImageView){
        if (upcomingPrayer == context.getString(R.string.fajr_title)) {
            var flag = SharedPreferenceManager.getFlag(context, "FAJR_CONSTANT")
            if (flag) {
                alaramView.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else {
                alaramView.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
            }
            // Reads the flag again and saves its negation. The result matches the earlier read
            // unless the value changed in between.
            SharedPreferenceManager
                .saveFlag(context, !SharedPreferenceManager.getFlag(context, "FAJR_CONSTANT"),
                    "FAJR_CONSTANT")
        } else if (upcomingPrayer == context.getString(R.string.dhuhr_title)) {
            var flag = SharedPreferenceManager.getFlag(context, "DHUHR_CONSTANT")
            if (flag) {
                alaramView.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else {
                alaramView.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
            }
            SharedPreferenceManager
                .saveFlag(context, !SharedPreferenceManager.getFlag(context, "DHUHR_CONSTANT"),
                    "DHUHR_CONSTANT")
        } else if (upcomingPrayer == context.getString(R.string.asr_title)) {
            var flag = SharedPreferenceManager.getFlag(context, "ASER_CONSTANT")
            if (flag) {
                alaramView.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else {
                alaramView.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
            }
            SharedPreferenceManager
                .saveFlag(context, !SharedPreferenceManager.getFlag(context, "ASER_CONSTANT"),
                    "ASER_CONSTANT")
        } else if (upcomingPrayer == context.getString(R.string.maghrib_title)) {
            var flag = SharedPreferenceManager.getFlag(context, "MAGRIB_CONSTANT")
            if (flag) {
                alaramView.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else {
                alaramView.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
            }
            SharedPreferenceManager
                .saveFlag(context, !SharedPreferenceManager.getFlag(context, "MAGRIB_CONSTANT"),
                    "MAGRIB_CONSTANT")
        } else if (upcomingPrayer == context.getString(R.string.isha_title)) {
            var flag = SharedPreferenceManager.getFlag(context, "ISHA_CONSTANT")
            if (flag) {
                alaramView.setImageResource(R.drawable.ic_alarm_off_prayer_widget)
            } else {
                alaramView.setImageResource(R.drawable.ic_alarm_on_prayer_widget)
            }
            SharedPreferenceManager
                .saveFlag(context, !SharedPreferenceManager.getFlag(context, "ISHA_CONSTANT"),
                    "ISHA_CONSTANT")
        }
        // Runs after the toggle, so the master flag reflects the new state.
        setPrayerAlerts()
    }

    fun getCurrentPrayerIndex(): Int {
        return currentPrayerIndex
    }

    /**
     * Does not notify the adapter, so rows are not redrawn by this call.
     */
    fun setCurrentPrayerIndex(currentPrayerIndex: Int) {
        this.currentPrayerIndex = currentPrayerIndex
    }

    /**
     * Rebuilds the rows from prayTimes, which must be non-null because of the !! below. nNamesList
     * and nTimesList are treated as parallel lists: a name's time sits at the same index. Clearing
     * first keeps repeated calls from stacking rows, and entries that are not one of the five
     * titles are skipped.
     */
    fun renderPrayerTime(prayTimes: PrayTimes?, location: UserLocationModel) {
        this.prayTimes = prayTimes
        this.userLocationModel=location
        prayerTimeList.clear()
        // prayTimes.currentPrayerIndex indexes nNamesList. The name found there picks the
        // adapter's own slot below.
        val prayerName = prayTimes!!.nNamesList[prayTimes.currentPrayerIndex] as String
        for (data in prayTimes.nNamesList) {
            val prayerTime = PrayerTime()
            if (data == context.getString(R.string.fajr_title)) {
                // indexOf returns the first match, so a duplicated name would take the first
                // occurrence's time both times.
                prayerTime.date = prayTimes.nTimesList[prayTimes.nNamesList.indexOf(data)]
                prayerTime.prayerName = data
                prayerTimeList.add(prayerTime)
                if (prayerName == context.getString(R.string.fajr_title)) {
                    // Slots are fixed per prayer: Fajr 0, Dhuhr 1, Asr 2, Maghrib 3, Isha 4. They
                    // equal positions in prayerTimeList only when nNamesList lists the prayers in
                    // that order.
                    currentPrayerIndex = 0
                }
            }
            if (data == context.getString(R.string.dhuhr_title)) {
                prayerTime.date = prayTimes.nTimesList[prayTimes.nNamesList.indexOf(data)]
                prayerTime.prayerName = data
                prayerTimeList.add(prayerTime)
                if (prayerName == context.getString(R.string.dhuhr_title)) {
                    currentPrayerIndex = 1
                }
            }
            if (data == context.getString(R.string.asr_title)) {
                prayerTime.date = prayTimes.nTimesList[prayTimes.nNamesList.indexOf(data)]
                prayerTime.prayerName = data
                prayerTimeList.add(prayerTime)
                if (prayerName == context.getString(R.string.asr_title)) {
                    currentPrayerIndex = 2
                }
            }
            if (data == context.getString(R.string.maghrib_title)) {
                prayerTime.date = prayTimes.nTimesList[prayTimes.nNamesList.indexOf(data)]
                prayerTime.prayerName = data
                prayerTimeList.add(prayerTime)
                if (prayerName == context.getString(R.string.maghrib_title)) {
                    currentPrayerIndex = 3
                }
            }
            if (data == context.getString(R.string.isha_title)) {
                prayerTime.date = prayTimes.nTimesList[prayTimes.nNamesList.indexOf(data)]
                prayerTime.prayerName = data
                prayerTimeList.add(prayerTime)
                if (prayerName == context.getString(R.string.isha_title)) {
                    currentPrayerIndex = 4
                }
            }
        }
        // Redraws every row. getItemCount now returns 5.
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        dynamicTabBannerViewHolder: DynamicTabBannerViewHolder,
        position: Int
    ) {
        // setPrayerTimingOnItem already catches its own exceptions. Anything reaching this outer
        // catch is dropped without a log.
        try {
            setPrayerTimingOnItem(position, dynamicTabBannerViewHolder)
        } catch (e: Exception) {

        }
    }

    /**
     * Jumps from 0 to 5 once prayTimes is set, independent of prayerTimeList's size.
     */
    override fun getItemCount(): Int {
        return if(prayTimes ==null){
           0
        } else {
         5
        }
    }

    /**
     * The master flag is true when any of the five prayer flags is on. For example, with only Isha
     * on it saves true, and turning Isha off makes all five false, so it saves false.
     */
    private fun setPrayerAlerts(){
        if (!SharedPreferenceManager.getFlag(context, "FAJR_CONSTANT") &&
            !SharedPreferenceManager.getFlag(context, "DHUHR_CONSTANT") &&
            !SharedPreferenceManager.getFlag(context, "ASER_CONSTANT") &&
            !SharedPreferenceManager.getFlag(context, "MAGRIB_CONSTANT") &&
            !SharedPreferenceManager.getFlag(context, "ISHA_CONSTANT")) {
            SharedPreferenceManager.saveFlag(context, false,
                "PRAYER_ALERT_NOTIFICATION")
        } else {
            SharedPreferenceManager.saveFlag(context, true,
                "PRAYER_ALERT_NOTIFICATION")
        }
    }

    /**
     * Plain holder for one row. Both fields start null, and renderPrayerTime sets them together
     * before adding the holder.
     */
    class PrayerTime {
        var date: Date? = null
        var prayerName: String? = null
    }
}
