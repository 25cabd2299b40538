/*
 * Holds app-wide chat state and helpers: server URLs read from the SDK at class load, endpoint and
 * key strings, and mutable static fields for the current chat target and a shared progress dialog.
 * It also formats timestamps and starts or stops the XMPP connection service. Every screen reads
 * the same static fields, so each write replaces the value for all readers. Relative labels such
 * as today and yesterday are worked out against the device's current time in its default time
 * zone.
 */
package com.zalvevio.utils.apputilities;

import android.content.Intent;

import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.xmpp.ConnectXmpp;

public class ChatApplicationConstants {

    /**
     * These three values are fetched from QChatSDK once, when the class is first loaded, so later
     * SDK changes are not seen here.
     */
    public static java.lang.String BaseUrl = QChatSDK.getChatBaseUrl();
    public static java.lang.String PuchBaseUrl = "http://pushapi.chat.example/api/";
    public static java.lang.String FileUpload = QChatSDK.getChatFileBaseUrl();
    public static java.lang.String DownloadBaseUrl = QChatSDK.getChatBaseDownloadUrl();
    /**
     * Target of the chat being opened; initiateOneToOneChat sets ToUserMSISDN to the full address,
     * ToUserId to the bare number and ToUserName.
     */
    public static java.lang.String ToUserMSISDN = "", ToUserName = "", ToUserId = "", ChatType = "";
    public static java.lang.String pushToUserMSISDN = "", pushToUserName = "", pushChatType = "";
    public static java.lang.String VideoUri = "";
    /**
     * Only the most recent dialog from showProgress is kept, so dismissProgress can close only
     * that one.
     */
    public static android.app.ProgressDialog pd;
    /**
     * apiPassword is used as a SharedPreferences key in connectXMPP, which checks the stored value
     * is non-empty.
     */
    public static java.lang.String apiPassword = "ApiPass", chatPassword = "ChatPass", msisdn = "msisdn", guid = "guid", guidBoolean = "guidBoolean";
    public static java.lang.String countryCode = "cc";
    public static final java.lang.String Chat = "chat/", Recent = "recent", MessageHistory = "messages", GroupChat = "groupchat/", GetGroupInfo = "get_group_and_participants", GetMessageHistory = "get_message_history";
    public static final java.lang.String StatusUrl = "status/", GetCustomerProfileDetail = "get_customer_profile_list", GroupDpUploadAPI = "group_upload.php";
    public static final java.lang.String ADD_DEVICE_GUIDE = "add_device_guids", EditGroupInfo = "edit_group",
            FileUploadAPI = "upload.php", CreateUserWithPassword = "create_user_using_password", CreateGroup = "create_group", CreateSession = "create_session", GetCerdentials = "get_user_credentials", OneToOneMessageHistory = "message_history";
    public static java.lang.String group_participants = "group_members", view_image_url = "view_image_url", group_title = "group_title";
    public static final java.lang.String CustomerUrl = "customer/", GetCustomerProfile = "get_customer_profile", ContactSyncApi = "contact_sync", PushNotification = "pushnotify/", RegisterPush = "registerforpush", SecurityUrl = "security/";
    public static final java.lang.String SendPush = "send_push_notification", GetLastSeenAPI = "get_last_status", AddContacts = "contacts/add_contacts", SmsVerificationAPI = "sms_verification", CreateCustomerAPI = "create_customer";
    public static com.lordato.model.svf.response.Feed feed = null;
    public static boolean isTransferable = false;
    public static java.util.ArrayList<com.zalvevio.database.models.contact.Contact> arrayListParticipants;
    public static java.util.ArrayList<com.zalvevio.apimodel.GroupParticipant> arrayListGroupParticipants;
    /**
     * isFromVideoAd is also used as an intent extra key by initiateOneToOneChat.
     */
    public static java.lang.String create_group = "create_group", filterParticipants = "filter_participants", receiveMsgSendTimeBroadCast = "rcvMsgSndTime", receiveMsgBroadCast = "rcvMsg",
            receiveFromBroadCast = "rcvFrom", receiveStenzaBroadCast = "rcvStenza", receiveTypeBroadCast = "rcvType", deliverFromBroadCast = "dlvrFrom",
            deliverToBroadCast = "dlvrTo", deliverStanzaBroadCast = "dlvrStenza", deliverStanzaStatusBroadCast = "stenzaStatus", isFromVideoAd = "isFromVideoAd";

    /**
     * Each call creates a new dialog and overwrites pd without closing the old one. Any exception
     * is swallowed, which can leave pd set to a dialog that was never shown.
     */
    public static void showProgress(android.content.Context context) {
        try {
            pd = new android.app.ProgressDialog(context);
            pd.setMessage("Loading");
            pd.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Concatenating with "" turns a null msg into the text "null" instead of throwing.
     */
    public static void showToast(android.content.Context context, String msg) {
        android.widget.Toast.makeText(context, "" + msg, android.widget.Toast.LENGTH_LONG).show();
    }


    public static void dismissProgress() {
        try {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses a UTC "yyyy-MM-dd HH:mm:ss" string and labels it against the local day. For today it
     * gives the translated today prefix plus "hh:mm a", such as 09:15 PM. For yesterday it gives
     * the translated yesterday prefix plus the time. Older times get the full weekday, date and
     * time with no prefix. A string that cannot be parsed returns "".
     */
    public static java.lang.String lastSeenDateFormat(String date) {
        java.text.SimpleDateFormat inputDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        inputDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        java.util.Date dateTime = null;
        java.lang.String pattern = "hh:mm a";
        String time = "";

        try {
            dateTime = inputDateFormat.parse(date);
            String dayLabel = getFormattedDateForToolbar(dateTime.getTime());

            // These checks depend on the exact literals returned by getFormattedDateForToolbar; if
            // either literal changes, every time falls through to the full-date pattern.
            if (!dayLabel.equals("today at ")) {
                if (!dayLabel.equals("yesterday at ")) {
                    pattern = "EEE, d MMM yyyy hh:mm aaa";
                } else {
                    time = QChatSDKTranslations.getTextYesterdayAt().toString();
                }
            } else {
                time = QChatSDKTranslations.getTextTodayAt().toString();
            }

        } catch (java.text.ParseException e) {
            pattern = "EEE, d MMM yyyy hh:mm aaa";
            e.printStackTrace();
            return "";
        }

        return time + new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(dateTime);
    }

    /**
     * Both the same-year branch and the other-year branch produce the same dd/MM/yyyy text.
     */
    private static String getFormattedDateForToolbar(long smsTimeInMilis) {

        java.util.Calendar smsTime = java.util.Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        java.util.Calendar now = java.util.Calendar.getInstance();

        if (isSameDay(now, smsTime)) {
            return "today at ";
        } else if (isYesterday(now, smsTime)) {
            return "yesterday at ";
        } else if (now.get(java.util.Calendar.YEAR) == smsTime.get(java.util.Calendar.YEAR)) {
            return android.text.format.DateFormat.format("dd/MM/yyyy", smsTime).toString();
        } else {
            return android.text.format.DateFormat.format("dd/MM/yyyy", smsTime).toString();
        }
    }

    /**
     * Compares year and day-of-year as seen in each calendar's own zone; both callers pass
     * default-zone calendars.
     */
    private static boolean isSameDay(java.util.Calendar a, java.util.Calendar b) {
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
                && a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
    }

    private static boolean isYesterday(java.util.Calendar now, java.util.Calendar other) {
        // Cloning keeps the caller's now unchanged. Subtracting one DATE rolls across month and
        // year bounds, so on the first day of a year the clone moves to the last day of the
        // previous year.
        java.util.Calendar yesterday = (java.util.Calendar) now.clone();
        yesterday.add(java.util.Calendar.DATE, -1);
        return isSameDay(yesterday, other);
    }

    /**
     * Parses oldTime in the default time zone with a day/month/year pattern and passes it with the
     * current time to printDifference. A parse failure is only printed, and nothing is returned
     * either way.
     */
    public static void lastSeenFormat(String oldTime) {
        io.github.memfis19.annca.internal.utils.DateTimeUtils dateTimeUtils = new io.github.memfis19.annca.internal.utils.DateTimeUtils();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd/M/yyyy hh:mm:ss");
        java.util.Date lastSeenDate = null;
        java.util.Date now = null;
        try {
            lastSeenDate = format.parse(oldTime);
            java.util.Calendar c = java.util.Calendar.getInstance();
            now = c.getTime();
            printDifference(lastSeenDate, now);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the gap into days, hours, minutes and seconds by division and remainder. For example,
     * 90061000 ms gives 1 day, leaves 3661000, which gives 1 hour, leaves 61000, which gives 1
     * minute, then 1 second. If startDate is after endDate, the parts come out negative because
     * Java division truncates toward zero.
     */
    public static void printDifference(java.util.Date startDate, java.util.Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
    }

    /**
     * Starts the connection service only when the MSISDN, the chat password and the stored API
     * password are all non-empty; otherwise it silently does nothing. The debugger flag is sent as
     * "t" or "f".
     */
    public static void connectXMPP(boolean enableDebugger, android.content.Context context) {
        if (!SettingsChatApp.UserMSISDN.isEmpty() && !SettingsChatApp.UserChatPassword.isEmpty() && !PreferencesHandler.getStringPreferences(com.zalvevio.utils.apputilities.ChatApplicationConstants.apiPassword).isEmpty()) {
            Intent xIntent = new android.content.Intent(context, ConnectXmpp.class);
            xIntent.putExtra("SelfJID", SettingsChatApp.UserMSISDN);
            xIntent.putExtra("SelfPassword", SettingsChatApp.UserChatPassword);

            if (enableDebugger) {
                xIntent.putExtra("", "t");
            } else {
                xIntent.putExtra("", "f");
            }
            context.startService(xIntent);
        }
    }

    /**
     * Applies the same checks and extras as the two-argument version, but hands the intent to
     * ConnectXmpp.forceStartComand instead of calling startService.
     */
    public static void connectXMPP(boolean enableDebugger, android.content.Context context, boolean force) {
        if (!SettingsChatApp.UserMSISDN.isEmpty() && !SettingsChatApp.UserChatPassword.isEmpty() && !PreferencesHandler.getStringPreferences(com.zalvevio.utils.apputilities.ChatApplicationConstants.apiPassword).isEmpty()) {
            Intent xIntent = new Intent(context, ConnectXmpp.class);
            xIntent.putExtra("SelfJID", SettingsChatApp.UserMSISDN);
            xIntent.putExtra("SelfPassword", SettingsChatApp.UserChatPassword);

            if (enableDebugger) {
                xIntent.putExtra("", "t");
            } else {
                xIntent.putExtra("", "f");
            }
            ConnectXmpp.forceStartComand(xIntent, context);
        }
    }

    /**
     * Nothing happens unless enableDebugger is true. If credentials are present, the service is
     * stopped; otherwise MyXMPP.disconnectConnection is called directly.
     */
    public static void disConnect(android.content.Context context, boolean enableDebugger) {
        if (enableDebugger) {
            if (!com.zalvevio.utils.xmpputils.SettingsChatApp.UserMSISDN.isEmpty() && !com.zalvevio.utils.xmpputils.SettingsChatApp.UserChatPassword.isEmpty()) {
                android.content.Intent xIntent =
                        new android.content.Intent(context,
                                com.zalvevio.xmpp.ConnectXmpp.class);
                xIntent.putExtra("SelfJID", com.zalvevio.utils.xmpputils.SettingsChatApp.UserMSISDN);
                xIntent.putExtra("SelfPassword", com.zalvevio.utils.xmpputils.SettingsChatApp.UserChatPassword);
                xIntent.putExtra("", "d");
                context.stopService(xIntent);
            } else {
                com.zalvevio.xmpp.MyXMPP.disconnectConnection();
            }
        }
    }

    /**
     * Gives "3:05 PM"-style text for today and "Yesterday " with a trailing space for yesterday.
     * Any other day gives dd/MM/yyyy whatever its year.
     */
    public static String getFormattedDate(long smsTimeInMilis) {

        java.util.Calendar smsTime = java.util.Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        java.util.Calendar now = java.util.Calendar.getInstance();

        if (isSameDay(now, smsTime)) {
            return "" + android.text.format.DateFormat.format("h:mm aa", smsTime);
        } else if (isYesterday(now, smsTime)) {
            return "Yesterday ";
        } else if (now.get(java.util.Calendar.YEAR) == smsTime.get(java.util.Calendar.YEAR)) {
            return android.text.format.DateFormat.format("dd/MM/yyyy", smsTime).toString();
        } else {
            return android.text.format.DateFormat.format("dd/MM/yyyy", smsTime).toString();
        }
    }

    /**
     * The pattern needs a zone token after the time, for example " UTC". The parsed zone takes
     * precedence over the UTC default. A parse failure is printed and returns 0.
     */
    public static long convertTimeInMillis(String date) {
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        java.util.Date dateTime;
        long milsToDateTime = 0L;
        try {
            dateTime = formatter.parse(date);
            milsToDateTime = dateTime.getTime();
            System.out.println("Date in milli :: " + milsToDateTime);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return milsToDateTime;
    }

    /**
     * Returns the formatter's own Calendar instead of one built from the parsed value; the parsed
     * milliseconds are only printed. A parse failure still returns that calendar rather than null.
     */
    public static java.util.Calendar convertTimeInCalender(String date) {
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        java.util.Date dateTime;
        Long milsToDateTime = null;
        try {
            dateTime = formatter.parse(date);
            milsToDateTime = dateTime.getTime();
            System.out.println("Date in milli :: " + milsToDateTime);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return formatter.getCalendar();
    }

    /**
     * Same day rules as getFormattedDate, but gives the bare words "Today" and "Yesterday" with no
     * time.
     */
    public static String getFormattedDateForSection(long smsTimeInMilis) {

        java.util.Calendar smsTime = java.util.Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        java.util.Calendar now = java.util.Calendar.getInstance();

        if (isSameDay(now, smsTime)) {
            return "Today";
        } else if (isYesterday(now, smsTime)) {
            return "Yesterday";
        } else if (now.get(java.util.Calendar.YEAR) == smsTime.get(java.util.Calendar.YEAR)) {
            return android.text.format.DateFormat.format("dd/MM/yyyy", smsTime).toString();
        } else {
            return android.text.format.DateFormat.format("dd/MM/yyyy", smsTime).toString();
        }
    }

    /**
     * Adds the time to the day word, with lowercase "today" but capitalised "Yesterday"; older
     * messages get the date only.
     */
    public static String getFormattedforMsgDetail(long smsTimeInMilis) {

        java.util.Calendar smsTime = java.util.Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        java.util.Calendar now = java.util.Calendar.getInstance();

        if (isSameDay(now, smsTime)) {
            return "today " + android.text.format.DateFormat.format("h:mm aa", smsTime).toString();
        } else if (isYesterday(now, smsTime)) {
            return "Yesterday " + android.text.format.DateFormat.format("h:mm aa", smsTime).toString();
        } else if (now.get(java.util.Calendar.YEAR) == smsTime.get(java.util.Calendar.YEAR)) {
            return android.text.format.DateFormat.format("dd/MM/yyyy", smsTime).toString();
        } else {
            return android.text.format.DateFormat.format("dd/MM/yyyy", smsTime).toString();
        }
    }

    /**
     * Together with getToDateForHistoryMsg, this gives a 30-day window ending now, both formatted
     * the same way in local time.
     */
    public static String getFromDateForHistoryMsg() {
        java.util.Calendar currentCal = java.util.Calendar.getInstance();
        currentCal.add(java.util.Calendar.DATE, -30);
        return android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", currentCal).toString();
    }

    public static String getToDateForHistoryMsg() {
        java.util.Calendar currentCal = java.util.Calendar.getInstance();
        return android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", currentCal).toString();
    }
}
