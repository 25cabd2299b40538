/*
 * Static helpers for a chat app on Android. They look up device contacts by phone number, and they
 * read or update single columns in two provider tables: a recent-conversations table keyed by
 * rcontact_jid and a chats table keyed by pid. They also normalize phone numbers, post HTTP
 * requests through OkHttp, and pull duration and thumbnail data from media. The only mutable
 * shared state is requestResult, which the asynchronous HTTP callback writes. The media helpers
 * chain together: GetThumbnailFromVideo calls retriveVideoFrameFromVideo, and GetAudioDuration
 * calls checkAudioDuration, and each of these writes a formatted duration into the passed Messages
 * object as a side effect.
 */
package com.zalvevio.utils.xmpputils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalvevio.chatui.Messages;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.xmpp.XmppUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class Utilities
{
    private static final String TAG="Chat";
    /**
     * Public and mutable. SendNetWorkRequest copies this marker into requestResult when a request
     * fails, so a reader can tell a failure apart from a real response body.
     */
    public static String ExceptionExist="Exception";
    /**
     * Holds the body of the most recent HTTP response, or the ExceptionExist marker after a
     * failure. It is written from OkHttp's callback thread after SendNetWorkRequest has already
     * returned, so its value depends on which request finished last.
     */
    private static String requestResult="";
    /**
     * Returns the display name and thumbnail URI of the first contact whose phone number matches,
     * joined as name + ":photo:" + uri. It returns null when the query fails or nothing matches. A
     * contact without a thumbnail gives a result like "Ann:photo:null", because Java string
     * concatenation turns a null into the text "null".
     */
    public static String getContactNameAndPhoto(Context context, String contactId)
    {
        String projection[] = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI,
                ContactsContract.PhoneLookup._ID};
        // PhoneLookup's filter URI takes a phone number as its last path segment, so the argument
        // is encoded and matched as a number, whatever the parameter name says.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactId));
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    null,
                    null,
                    null);
        }
        catch (Exception eX)
        {
            // A failed query is only logged; cursor stays null and the method falls through to
            // return null.
            ChatLogs.showErrorLog("UTI", eX.getMessage());
        }
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                String pos = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI));
                // The cursor is closed before the early return because the shared close below is
                // only reached on the not-found path.
                cursor.close();
                return name+":photo:"+pos;
            } else ChatLogs.showErrorLog("Activity Call Screen", "Contact Not Found @ " + contactId);
            cursor.close();
        }
        return null;
    }

    /**
     * Each contact is written to the database inside the filter predicate, and the predicate
     * returns true so that every element also reaches onNext for logging. The work is subscribed
     * on the io scheduler. Only the first subscribeOn takes effect in RxJava, so the later
     * mainThread call does not move the inserts. Errors reach an empty onError and are dropped.
     */
    public static void insertContactToDatabase(final Context context) {
        ArrayList<Contact> contactArrayList = new ArrayList();
        Observable.fromIterable(contactArrayList)
                .filter(new Predicate<Contact>() {
                    @Override
                    public boolean test(Contact contact) throws Exception {
                        XmppUtils.addContactToDatabase(context,contact.getName(),contact.getNumber(),contact.getIsFriend(),contact.getProfilePic(),null);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Contact>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Contact contact) {
                        ChatLogs.showErrorLog(TAG,"onNext: "+contact.getName()+" "+contact.getNumber()+" has been insert to database");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like getContactNameAndPhoto but returns only the display name. On a failed query or no
     * match it returns the input string itself, so callers always get something they can show, for
     * example the raw number.
     */
    public static String getContactName(Context context, String contactId)
    {
        String projection[] = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactId));
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    null,
                    null,
                    null);
        }
        catch (Exception eX)
        {
            ChatLogs.showErrorLog("UTI", eX.getMessage());
        }
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                cursor.close();
                return name;
            } else ChatLogs.showErrorLog("Activity Call Screen", "Contact Not Found @ " + contactId);
            cursor.close();
        }
        return contactId;
    }

    /**
     * Returns the matching contact's _ID. Unlike getContactID, it returns an empty string rather
     * than null when the lookup fails or finds nothing.
     */
    public static String getAllContactDetail(Context context, String contactId)
    {
        String contactID = "";
        String projection[] = new String[]{
                ContactsContract.PhoneLookup._ID};
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactId));
        Cursor cursor = null;
        try
        {
             cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    null,
                    null,
                    null);
        }
        catch (Exception eX)
        {
            ChatLogs.showErrorLog("UTI", eX.getMessage());
        }
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            } else ChatLogs.showErrorLog("Activity Call Screen", "Contact Not Found @ " + contactId);
            cursor.close();
        }
        return contactID;
    }
    /**
     * Returns the _ID of the first contact matching the phone number, or null when the query
     * throws, returns no cursor or matches nothing.
     */
    public static String getContactID(Context context, String contactId)
    {
        String contactID = null;
        String projection[] = new String[]{
                ContactsContract.PhoneLookup._ID};
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactId));
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    null,
                    null,
                    null);
        }
        catch (Exception eX)
        {
            ChatLogs.showErrorLog("UTI", eX.getMessage());
        }
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                cursor.close();
                return contactID;
            } else ChatLogs.showErrorLog("Activity Call Screen", "Contact Not Found @ " + contactId);
            cursor.close();
        }
        return contactID;
    }
    public static String getContactNameWithMaxMatch(Context context, String contactId)
    {
        return null;
    }

    /**
     * Builds an SSLContext with the default trust managers and a SecureRandom, then installs its
     * socket factory on the given client. It mutates and returns that same instance, and returns
     * null if any step throws.
     */
    public static OkHttpClient getTrustedHttpClient(OkHttpClient client) {
        final SSLContext sslContext;
        try {
            // The protocol name "SSL" is passed to SSLContext.getInstance; the provider decides
            // which protocol versions the resulting sockets actually negotiate.
            sslContext = SSLContext.getInstance("SSL");
            // null trust managers select the platform's default trust store
            sslContext.init(null, null, new SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            client.setSslSocketFactory(sslSocketFactory);

            return client;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<String> getLastMessageData(Context context)
    {
        return null;
    }
    
    private static ArrayList<String> getLastRecentCallData(Context context)
    {
        return null;
    }

    /**
     * Increments the unread_messages counter on the recent-conversations row for contactJid. An
     * empty or missing value counts as 0, so "" becomes "1" and "4" becomes "5". A non-numeric
     * stored value makes Integer.parseInt throw; the empty catch swallows that, and the row is
     * left unchanged.
     */
    public static void updateCounterValue(Context context, String contactJid){
        try {
            int counterValues = 0;
            String countText;

            // getCounterValue's query is not guarded, but any exception it throws is caught by
            // this method's outer try.
            String currentValue = getCounterValue(context,contactJid);
            countText = TextUtils.isEmpty(currentValue) ? "0" : currentValue;
            counterValues = Integer.parseInt(countText);
            String updatedValue = String.valueOf(counterValues + 1);
            ContentValues values = new ContentValues();
            values.put("unread_messages", updatedValue);
            // Every row whose rcontact_jid equals the argument is updated, so duplicate rows for
            // one contact all receive the same new count.
            String selectionWhere = "rcontact_jid=?";
            String selectionArgs[] = {contactJid};
            context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, values, selectionWhere,
                    selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the given status string into rmessage_status for the contact's recent row. Any
     * provider exception is swallowed, so the caller cannot tell whether the update happened.
     */
    public static void updateLastMessageStatus(Context context,String contactJid,String status){
        try {

            ContentValues values = new ContentValues();
            values.put("rmessage_status",  status);
            String selectionWhere = "rcontact_jid=?";
            String selectionArgs[] = {contactJid};
            context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, values, selectionWhere,
                    selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the timestamp as text in rmessage_timestamp. The value is saved exactly as passed,
     * with no parsing or validation.
     */
    public static void updateLastMessageTimeStamp(Context context,String contactJid,String timeStamp){
        try {
            ContentValues values = new ContentValues();
            values.put("rmessage_timestamp",  timeStamp);
            String selectionWhere = "rcontact_jid=?";
            String selectionArgs[] = {contactJid};
            context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, values, selectionWhere,
                    selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the image path in rcontact_image for the contact's recent row; getSessionImage reads
     * the same column back.
     */
    public static void updateSessionImage(Context context, String contactJid,String imageFilePath){
        try {
            ContentValues values = new ContentValues();
            values.put("rcontact_image",  imageFilePath);
            String selectionWhere = "rcontact_jid=?";
            String selectionArgs[] = {contactJid};
            context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, values, selectionWhere,
                    selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Returns rcontact_image for the contact, or an empty string when no row matches or anything
     * throws.
     */
    public static String getSessionImage(Context context, String contactJid){
        String filePath="";
        try {
            Cursor cursor = null;
            String selection = "rcontact_jid = ?";
            String[] selectionArgs = {contactJid};
            String[] projection = new String[]{"rcontact_image"};
            cursor = context.getContentResolver().query(WClanDatabaseProvider.RECENT_CONTENT_URI,
                    projection, selection, selectionArgs, null);
            if (cursor != null) {
                // If several rows match, each overwrites filePath, so the last row the cursor
                // returns wins.
                while (cursor.moveToNext()) {
                    filePath = cursor.getString(cursor.getColumnIndex("rcontact_image"));
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return filePath;
    }

    /**
     * Resets unread_messages to "0", which is the counterpart of updateCounterValue's increment.
     */
    public static void setCounterToZero(Context context, String contactJid){
        try {
            ContentValues values = new ContentValues();
            values.put("unread_messages", "0");
            String selectionWhere = "rcontact_jid=?";
            String selectionArgs[] = {contactJid};
            context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, values, selectionWhere,
                    selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Marks the group as left by writing "1" into group_left; getLeftStatus reads this column
     * back.
     */
    public static void updateGroupLeftStatus(Context context, String contactJid) {
        try {
            ContentValues values = new ContentValues();
            values.put("group_left", "1");
            String selectionWhere = "rcontact_jid=?";
            String selectionArgs[] = {contactJid};
            context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, values, selectionWhere,
                    selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the neighbouring update helpers, this one has no try/catch, so a provider exception
     * propagates to the caller.
     */
    public static void updateCheckBoxesInRecenetMessages(Context context, String state, String contactId) {

        ContentValues values = new ContentValues();
        values.put("check_box_state_message_history",state);
        String selectionWhere = "rcontact_jid=?";
        String selectionArgs[] = {contactId};
        context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, values, selectionWhere,
                selectionArgs);
    }

    public static void updateCheckBoxesInRecenetCall(Context context,String state, String contactId){
    }

    /**
     * Passing a null selection updates every row in the recent table at once. The ""+status
     * concatenation turns a null status into the text "null".
     */
    public static void updateAllCheckBoxesValuesInMessages(Context context, String status) {
        ContentValues values = new ContentValues();
        values.put("check_box_state_message_history", ""+status);
        context.getContentResolver().update(WClanDatabaseProvider.RECENT_CONTENT_URI, values, null, null);
    }

    /**
     * Records the local file path of a message's media in the chats table, matching the row by
     * pid.
     */
    public static void updateLocalMediaUri(Context context, String messageId, String filePath) {
        try {
            ContentValues values = new ContentValues();
            values.put("local_media_url", filePath);
            String selection = "pid=?";
            String[] selectionArgs = {messageId};
            context.getContentResolver().update(WClanDatabaseProvider.CHATS_CONTENT_URI, values, selection,
                    selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Sets both is_uploading and is_downloading to "1" and stores the media URI in a single
     * update, so all three columns change together for that pid.
     */
    public static void setStatusToUploaded(Context context, String messageId, String mediaUri) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_uploading", "1");
            values.put("is_downloading", "1");
            values.put("local_media_url", mediaUri);
            String selection = "pid=?";
            String[] selectionArgs = {messageId};
            context.getContentResolver().update(WClanDatabaseProvider.CHATS_CONTENT_URI, values, selection,
                    selectionArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Returns unread_messages for the contact as text, or "" when no row matches;
     * updateCounterValue treats that "" as zero. The query is not wrapped in a try block, so
     * provider exceptions reach the caller.
     */
    public static String getCounterValue(Context context, String contactJid) {
        String defaultCounter = "";
        Cursor cursor = null;
        String selection = "rcontact_jid=?";
        String[] selectionArgs = {contactJid};
        String[] projection =
                {"unread_messages"};
        cursor = context.getContentResolver().query(WClanDatabaseProvider.RECENT_CONTENT_URI, projection, selection,
                selectionArgs, null);
        if (cursor != null) {
            // With several matching rows, the last row's value is the one returned.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("unread_messages"));
                defaultCounter = id;
            }
        }
        // The cursor is closed once here, on both the found and the not-found paths.
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return defaultCounter;
    }

    /**
     * Reads the read column of the chats row whose pid equals messageId; returns "" if there is
     * none.
     */
    public static String getLastMessageStatus(Context context, String messageId) {
        String defaultStats = "";
        Cursor cursor = null;
        String selection = "pid=?";
        String[] selectionArgs = {messageId};
        String[] projection =
                {"read"};
        cursor = context.getContentResolver().query(WClanDatabaseProvider.CHATS_CONTENT_URI, projection, selection,
                selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("read"));
                defaultStats = id;
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return defaultStats;
    }

    /**
     * Returns group_left for the contact, for example "1" after updateGroupLeftStatus has run, or
     * "" when no row matches.
     */
    public static String getLeftStatus(Context context, String contactJid) {
        String defaultStats = "";
        Cursor cursor = null;
        String selection = "rcontact_jid=?";
        String[] selectionArgs = {contactJid};
        String[] projection =
                {"group_left"};
        cursor = context.getContentResolver().query(WClanDatabaseProvider.RECENT_CONTENT_URI, projection, selection,
                selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("group_left"));
                defaultStats = id;
            }
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return defaultStats;
    }
    /**
     * Posts the body to url without blocking the caller. The outcome is not returned; it lands
     * later in requestResult, as the response body text or as the ExceptionExist marker.
     */
    public static void SendNetWorkRequest(String url,RequestBody body)
    {
        OkHttpClient client = new OkHttpClient();
        client = getTrustedHttpClient(client);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // The timeouts are set after the client is built but before newCall, so this request picks
        // them up.
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60,TimeUnit.SECONDS);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                requestResult=ExceptionExist;
                ChatLogs.showErrorLog("TAG",""+e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads and closes the response body, and it runs on OkHttp's callback
                // thread, not the caller's.
                requestResult = response.body().string();
            }
        });
    }
    /**
     * Keeps only the digits and then removes one leading "00" international prefix. For example,
     * "+00 44-123" becomes "0044123" and then "44123". A null input returns "".
     */
    public static String excludeIrreleventCharacters(String phone)
    {
        String result="";
        if(phone!=null)
        {
            result = phone.replaceAll("[^0-9]", "");
            if(result.startsWith("00"))
                result = result.substring(2);
        }
        return result;
    }
    public static long getSystemTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Removes at most one leading prefix: "011", "00", "0" or "+". The order matters, because
     * "011" and "00" also start with "0". Checked the other way, "0114412" would lose only its
     * first digit and become "114412" instead of "4412". Only one prefix goes, so "+0044" becomes
     * "0044". A null argument throws NullPointerException.
     */
    public static String getInternationalNumber(String number)
    {
        if(number.startsWith("011"))
            number= number.substring(3);
        else
        if(number.startsWith("00"))
            number= number.substring(2);
        else
        if(number.startsWith("0"))
            number= ""+number.substring(1);
        else
        if(number.startsWith("+"))
                number= number.substring(1);
        return number;

    }


    /**
     * Copies plain text to the system clipboard. Platform versions below Honeycomb use the older
     * android.text clipboard, and later versions use ClipData with a fixed label.
     */
    public static void CopyText(Context context,String text)
    {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("text label", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static String getDisplayableTime(long when, Context context)
    {
        return null;
    }

    /**
     * True on Honeycomb (API 11) and later, the same split that CopyText makes.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    /**
     * True only when the SIM state is exactly SIM_STATE_READY; absent, locked or unknown SIM
     * states all return false.
     */
    public static boolean isSimExists(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isSimAvailable = telephonyManager.SIM_STATE_READY==telephonyManager.getSimState();
        return isSimAvailable;
    }
    public static boolean isNetworkAvailable(Context context) {
        return false;
    }
    /**
     * A null or empty string returns false before the platform email pattern runs; otherwise the
     * whole string must match that pattern.
     */
    public static final boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view. Any exception, such as a
     * null activity or view, is printed and not rethrown.
     */
    public static void hideSoftKeyboard(Activity activity,View v) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    v.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String GenerateStaticMapServerUrl(String lat,String lon){
       return null;
    }

    /**
     * Returns the first frame the retriever picks (getFrameAtTime with no time) and, as a side
     * effect, writes the media's duration into messages as minutes:seconds. A null duration, a bad
     * path or any other failure is rethrown as a Throwable whose message carries the original
     * message, and the retriever is released in every case.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath, Messages messages) throws Throwable
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // On API 14 and later, paths containing "http" use the overload that takes a header
            // map, which accepts network URLs; other paths go through the plain path overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                if (videoPath.contains("http"))
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
                else
                    mediaMetadataRetriever.setDataSource(videoPath);
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            long timeInMilliSec = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Minutes are not wrapped to hours. For example, 125000 ms gives toMinutes 2 and 125 %
            // 60 = 5 seconds, shown as "2:05", while 3725000 ms shows as "62:05".
            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSec) % 60;
            String update = (String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeInMilliSec),
                    seconds));
            messages.setDuration(update);

        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"
                    + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Writes the audio duration into messages in the same minutes:seconds format as the video
     * helper and always returns null. Any failure, including missing duration metadata, sets the
     * duration to "0:00" instead of throwing.
     */
    public static Bitmap checkAudioDuration(String videoPath, Messages messages)
    {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // On API 14 and later the header-map overload is used for every path, local or remote,
            // unlike the video helper's "http" check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            long timeInMilliSec = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSec) % 60;
            String update = (String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeInMilliSec),
                    seconds));
            messages.setDuration(update);

        } catch (Exception e) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(0);
            String update = (String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(0),
                    seconds));
            messages.setDuration(update);
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                // release is wrapped in its own try so that an IOException from it cannot escape
                // the finally block and hide the earlier outcome.
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
            }
        }
        return null;
    }

    /**
     * Saves a JPEG of the video's frame under the app's files directory in "Dps" and returns its
     * absolute path. The name comes from the last URI segment with ".mp4" removed, so
     * ".../clip.mp4" becomes "clip.jpg". It returns null when no frame is produced or anything
     * throws.
     */
    public static String GetThumbnailFromVideo(String videoInputPath, Context context, Messages messages)
    {
        try
        {
            File myDir = new File(context.getFilesDir() + "/Dps");
            if (!myDir.exists())
                myDir.mkdirs();

            String filepath = Uri.parse(videoInputPath).getLastPathSegment().replace(".mp4", "") + ".jpg";
            File file = new File(myDir, filepath);
            // The frame is extracted before the existence check, so messages receives its duration
            // even when a cached thumbnail is reused.
            Bitmap videoFrame = retriveVideoFrameFromVideo(videoInputPath,messages);
            // An existing file with the same name is returned as it is and is never rewritten, so
            // two different videos whose last segments match share one thumbnail.
            if(!file.exists())
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if(videoFrame ==null){
                    return null;
                }else {
                    file.createNewFile();
                    // Quality 100 asks for maximum JPEG quality; the compressed bytes are buffered
                    // in memory and then written in a single call.
                    videoFrame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    String filePath = file.getPath();
                    FileOutputStream fos = new FileOutputStream(filePath);
                    try {
                        fos.write(byteArray);
                    } finally {
                        fos.close();
                    }
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * The duration reaches the caller only through messages.setDuration inside checkAudioDuration;
     * the returned string is always empty.
     */
    public static String GetAudioDuration(String audioInputPath, Context context, Messages messages)
    {
        String thumbnailPath="";
        checkAudioDuration(audioInputPath,messages);
        return thumbnailPath;
    }

}
