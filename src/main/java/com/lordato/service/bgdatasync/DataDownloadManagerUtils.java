/*
 * Throttles background downloads: updateTimeStamp stores the current epoch milliseconds as a
 * string under a key the caller chooses, and isToUpdate reads that key back later to decide
 * whether a refresh is due.
 */
package com.lordato.service.bgdatasync;

import android.content.Context;

import com.lordato.sharedpreference.SharedPreferenceManager;

import java.util.Calendar;
import java.util.Objects;

public class DataDownloadManagerUtils {
    /**
     * Four hours in milliseconds: 1000 * 60 * 60 * 4 = 14,400,000.
     */
    private static long timeDifference = 1000 * 60 * 60 * 4;

    public static boolean isToUpdate(Context context, String prefName) {
        if (SharedPreferenceManager.contain(context, prefName)) {
            String timestamp = Objects.requireNonNull(SharedPreferenceManager.getString(context, prefName));
            long savedTimeStamp = Long.parseLong(timestamp);

            long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
            return currentTimeStamp > (savedTimeStamp + timeDifference);
        } else {
            // With no saved key yet, the first download always runs.
            return true;
        }
    }

    public static void updateTimeStamp(Context context, String prefName) {
        SharedPreferenceManager.saveString(context, prefName, "" + Calendar.getInstance().getTimeInMillis());
    }
}
