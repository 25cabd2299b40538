package com.zalvevio.chatui.detailscreen;

import com.zalvevio.utils.apputilities.ChatApplicationConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Labels for a stored message date ("yyyy-MM-dd HH:mm:ss" with a zone, as XmppUtils.getGMTTime
 * writes it).
 */
public class DateAndTimeUtils {

    /** The local time of day, e.g. "09:05 PM". */
    public static String getTimeAgainstDate(String date) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault())
                .format(new Date(ChatApplicationConstants.convertTimeInMillis(date)));
    }

    /** The section header: "Today", "Yesterday" or dd/MM/yyyy. */
    public static String getFormattedDateForSectionFromMilliSeconds(String date) {
        return ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(date));
    }
}
