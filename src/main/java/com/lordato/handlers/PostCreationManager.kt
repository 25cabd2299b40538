/*
 * Enforces a per-user posting rate limit using post timestamps stored in the cache under a key
 * built from the logged-in user id. addTimeStamp records each post with the newest first.
 * checkPostCreation counts the stamps inside a rolling minute window and the stamps since the
 * start of today, compares them with limits from the country settings, and shows a dialog with the
 * wait time when a limit is hit. purgeOldData drops old stamps off the main thread. clearData
 * makes the next check reload data for whichever user is then logged in.
 */
package com.lordato.handlers

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.brabedex.cacheutlislibrary.CacheUtils
import com.lordato.application.EndorsementApplication
import com.lordato.data.SessionHandler
import com.lordato.dialog.UserInfoDialog
import com.lordato.utils.Log
import com.lordato.view.R
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Minutes

object PostCreationManager {
    private val TAG = PostCreationManager::class.java.simpleName

    /**
     * Defaults used when the country settings give no value: at most postHourLimit posts per xMin
     * minutes, and postDayLimit posts per period of xDay days.
     */
    private var postHourLimit = 5
    private var xMin = 60
    private var postDayLimit = 30
    private var xDay = 1

    private var timeStampList = ArrayList<Date>()

    private var isDataLoaded = false;
    /**
     * Rebuilt in initData, from the user logged in at that time.
     */
    private var cache_key = "POST_LIMIT_CREATION_CACHE2_" + SessionHandler.getLoggedUserId();

    init {
        initData()
    }

    private fun initData() {
        Log.d(TAG, "initilizing object")
        cache_key = "POST_LIMIT_CREATION_CACHE2_" + SessionHandler.getLoggedUserId();
        cacheTimeStamp();
        // Each limit keeps its current value when mCountrySetting or that field is null.
        postHourLimit = SessionHandler.mCountrySetting?.settings?.postPerMinutes ?: postHourLimit
        xMin = SessionHandler.mCountrySetting?.settings?.xMinutes ?: xMin
        postDayLimit = SessionHandler.mCountrySetting?.settings?.postPerDays ?: postDayLimit
        xDay = SessionHandler.mCountrySetting?.settings?.xDays ?: xDay
    }

    private fun cacheTimeStamp() {
        if (CacheUtils.hasCache(cache_key)) {
            val timeStampListFromCache = CacheUtils.readObjectFile(cache_key, object : TypeToken<ArrayList<Date>>() {

            }.type) as ArrayList<Date>?
            if(timeStampListFromCache!=null && !timeStampListFromCache.isEmpty()) {
                timeStampList = timeStampListFromCache
            }
        }
        isDataLoaded = true
    }

    //day unit in days and hour unit in minutes
    fun checkPostCreation(): Boolean {
        if (!isDataLoaded) {
            initData()
        }
        var nextTimestamp: Date;
        var hrRemaining: Int
        var minRemaining: Int
        var isHourPostable = false//allow hour based post creation
        var isDayPostable = true//allow day based post create
        val timeStampTempList = timeStampList

        // A limit of zero or less skips every check, including the day limit, and always allows
        // posting.
        if (postHourLimit > 0) {

            //calculating time stamp based on hour range
            val hourDiff = DateTime().minusMinutes(xMin);
            Log.e("timestamp", "hour dif:" + hourDiff.toDate());

            nextTimestamp = DateTime().toDate();
            var listSize = 0;
            // addTimeStamp keeps the list newest-first, so after the loop nextTimestamp is the
            // oldest stamp inside the window. It stays at now when no stamp is inside.
            for (date in timeStampTempList) {
                Log.e("timestamp", ":" + date)
                if (hourDiff.toDate().before(date)) {
                    listSize++
                    nextTimestamp = date;
                }
            }
            Log.e("last timestamp", ":" + nextTimestamp)
            // Example: with a limit of 5 and a 60-minute window, stamps 10, 20, 30, 40 and 50
            // minutes old give a listSize of 5, so posting is blocked.
            isHourPostable = listSize < postHourLimit
            val nextPostCreationDate = DateTime()

            if (isHourPostable && postDayLimit > 0) {
                //calculating time stamp based on day range
                //counted up to the start of the day xDay days ahead

                val dayDiff = DateTime().plusDays(xDay).withTimeAtStartOfDay();
                Log.e("timestamp", "day dif:" + dayDiff.toDate());
                // Counts stamps after the start of today. With xDay 1, the period ends at
                // tonight's midnight.
                val dayPostCount = checkDayRange(timeStampTempList, 0, dayDiff.minusDays(xDay).toDate())

                isDayPostable = dayPostCount < postDayLimit;

                if (!isDayPostable) {

                    // Example: blocked at 22:30 with xDay 1, dayDiff is the next midnight, 90
                    // minutes away, which gives 1 hour 30 minutes.
                    val dayMinRemaining = Minutes.minutesBetween(DateTime(), dayDiff).minutes;

                    hrRemaining = dayMinRemaining / 60
                    minRemaining = dayMinRemaining % 60
                } else {
                    hrRemaining = 0
                    minRemaining = 0
                }
            } else {
                //calculate time as hr based calculation

                val lastPostDiff = nextPostCreationDate.withMillis(
                        (nextTimestamp.time.toString()).toLong()
                )
                // This branch also runs when the hour check passes but postDayLimit is zero or
                // less; isDayPostable then stays true, so the values are never shown. The stamp is
                // in the past, so the minute count is negative. With xMin 60 and the oldest
                // windowed stamp 20 minutes ago, nextPostDiff is 60 - 20 = 40, which is 0 hours 40
                // minutes.
                val lastPostDiffMin = Minutes.minutesBetween(DateTime(), lastPostDiff).minutes
                val nextPostDiff = xMin + lastPostDiffMin
                hrRemaining = nextPostDiff / 60
                minRemaining = nextPostDiff % 60;

                val nextPostNormal = lastPostDiff.plusMinutes(nextPostDiff)
                Log.e(TAG, "next post creation dif:" + nextPostNormal.toDate())
            }

            if (!(isHourPostable && isDayPostable)) {
                var failureMessage = ""
                // The message gives hours and minutes when at least an hour remains, and minutes
                // only otherwise.
                if (hrRemaining > 0) {
                    failureMessage = String.format(EndorsementApplication.getInstance().baseContext.getString(R.string.dialog_post_limit_hour_message), hrRemaining, minRemaining);
                } else {
                    failureMessage = String.format(EndorsementApplication.getInstance().baseContext.getString(R.string.dialog_post_limit_minutes_message), minRemaining);
                }

                UserInfoDialog.showResult(EndorsementApplication.getInstance().currentActivity as Activity?, EndorsementApplication.getInstance().baseContext.getString(com.hbb20.R.string.app_name), failureMessage)
            }
            return isHourPostable && isDayPostable;
        }
        return true;
    }

    /**
     * Counts consecutive entries from index that are after diff, stopping at the first that is
     * not. Recursion depth grows with the list size.
     */
    private fun checkDayRange(objectList: ArrayList<Date>, index: Int, diff: Date): Int {
        // Relies on the newest-first order: counting stops at the first stamp that is not after
        // diff, since every later entry is older.
        if (index < objectList.size && objectList.size > 0) {

            Log.e("timestamp", "index:" + index + ":" + objectList.get(index))
            if ((objectList.size != 0 && objectList.get(index).after(diff))) {
                return checkDayRange(objectList, index + 1, diff) + 1
            }
        }
        return 0;
    }


    /**
     * Takes the same lock as the completion step of purgeOldData, so a stamp added during a purge
     * survives the list swap. Any failure while adding, sorting or saving is ignored.
     */
    @Synchronized
    fun addTimeStamp() {
        try {
            timeStampList.add(DateTime().toDate());

            timeStampList.sortDescending();

            saveTimeStamp()

        } catch (e: Exception) {

        }
    }

    fun clearData() {
        timeStampList.clear()
        isDataLoaded = false
    }

    private fun saveTimeStamp() {
        CacheUtils.writeObjectFile(cache_key, timeStampList)
    }

    /**
     * The cut-off is a rolling xDay days back from now, not the start of a day.
     */
    fun purgeOldData(){
        if(timeStampList.size>0){
            val diff = DateTime().minusDays(xDay).toDate()

            // The purge iterates a copy. On completion the dropped stamps are removed from a
            // fresh copy of the current list, which then replaces it.
            val tempList = ArrayList<Date>(timeStampList)
            val removedList = ArrayList<Date>()

            Log.e("timestamp","diff:$diff ")

            Observable.fromIterable(tempList)
                    .subscribeOn(Schedulers.single())
                    .observeOn(Schedulers.io())
                    .filter { data-> data.before(diff) }
                    .subscribe({
                        removedList.add(it)
                        Log.e("timestamp","remove: $it")

                    }, {
                        it.printStackTrace()
                    }, {
                        synchronized(this@PostCreationManager){
                            // Copying the current list here, rather than tempList, keeps any
                            // stamps added while the filter ran. removeAll drops every stamp equal
                            // to a removed one.
                            val keptList = ArrayList<Date>(timeStampList)
                            keptList.removeAll(removedList)
                            timeStampList = keptList
                            saveTimeStamp()
                        }
                    })


        }
    }
}
