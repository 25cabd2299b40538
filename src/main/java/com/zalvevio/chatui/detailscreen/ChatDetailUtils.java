/*
 * Turns the current row of a chat cursor into Messages display entries and adds a date-header
 * entry when the row's day differs from the neighbouring entry. In old-message mode, used for
 * descending pages, a header carrying the previous entry's date goes before the row. In
 * new-message mode the header carries this row's date and goes after it. Days are compared as
 * section strings from DateAndTimeUtils, so two times on the same formatted day produce no header.
 * msg_type values "2", "20" and "18" are built as media with paths from the two URL helpers; any
 * other value is built as text.
 */
package com.zalvevio.chatui.detailscreen;

import android.database.Cursor;

import com.zalvevio.chatui.Messages;

import java.util.ArrayList;

public class ChatDetailUtils {

    /**
     * Builds an own message and returns one or two entries: an optional header then the message in
     * old mode, or the message then an optional header in new mode. isOldMessage selects which of
     * the two header methods runs.
     */
    public static ArrayList<Messages> getMyMessage(Cursor MsgCursor, Messages lastMessage, boolean isOldMessage) {
        ArrayList<Messages> detailedMessages = new ArrayList<>();
        Messages myMessage = new Messages();
        myMessage.setPacketId(MsgCursor.getString(MsgCursor.getColumnIndex("pid")));
        String sendDate = MsgCursor.getString(MsgCursor.getColumnIndex("date"));
        if (isOldMessage)
            addDateHeaderForOldMessages(lastMessage, detailedMessages, sendDate);
        myMessage.setSendDate(sendDate);
        String sendString = DateAndTimeUtils.getTimeAgainstDate(sendDate);
        myMessage.setExactSendTime(sendString);
        sendString = DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(sendDate);
        myMessage.setSendTime(sendString);
        String toName = MsgCursor.getString(MsgCursor.getColumnIndex("to_name"));
        myMessage.setToName(toName);
        String fromName = MsgCursor.getString(MsgCursor.getColumnIndex("from_name"));
        myMessage.setFromName(fromName);

        //checks the msg_type

        if (MsgCursor.getString(MsgCursor.getColumnIndex("msg_type")).equals("2")) {
            String localPath = null;
            // A read value of "3" maps to status 3 and "2" maps to 2; any other value maps to 0.
            int status = MsgCursor.getString(MsgCursor.getColumnIndex("read")).equals("3") ? 3 :
                    MsgCursor.getString(MsgCursor.getColumnIndex("read")).equals("2") ? 2 : 0;
            localPath = getUrlPathMyMessage(MsgCursor, myMessage, status);
            myMessage.setMyImageMsg(true);
            // A null path from the helper becomes an empty string here.
            myMessage.setPath(localPath != null ? localPath : "");
            // Media rows store "0" followed by local_media_url as their message text.
            myMessage.setMessage("0" + MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url")));

            detailedMessages.add(myMessage);
        } else if (MsgCursor.getString(MsgCursor.getColumnIndex("msg_type")).equals("20")) {
            String localPath = null;
            int status = MsgCursor.getString(MsgCursor.getColumnIndex("read")).equals("3") ? 3 :
                    MsgCursor.getString(MsgCursor.getColumnIndex("read")).equals("2") ? 2 : 0;
            localPath = getUrlPathMyMessage(MsgCursor, myMessage, status);

            myMessage.setMyVdioMsg(true);
            myMessage.setPath(localPath != null ? localPath : "");
            myMessage.setMessage("0" + MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url")));
            detailedMessages.add(myMessage);
        } else if (MsgCursor.getString(MsgCursor.getColumnIndex("msg_type")).equals("18")) {
            String localPath = null;
            int status = MsgCursor.getString(MsgCursor.getColumnIndex("read")).equals("3") ? 3 :
                    MsgCursor.getString(MsgCursor.getColumnIndex("read")).equals("2") ? 2 : 0;
            localPath = getUrlPathMyMessage(MsgCursor, myMessage, status);
            myMessage.setMyAudioMsg(true);
            myMessage.setPath(localPath != null ? localPath : "");
            myMessage.setMessage("0" + MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url")));
            detailedMessages.add(myMessage);
        } else {
            // Text rows take the message column as is and set the same read-based status as media
            // rows.
            myMessage.setMyMesssage(true);
            myMessage.setMessage(MsgCursor.getString(MsgCursor.getColumnIndex("message")));
            int status = MsgCursor.getString(MsgCursor.getColumnIndex("read")).equals("3") ? 3 :
                    MsgCursor.getString(MsgCursor.getColumnIndex("read")).equals("2") ? 2 : 0;
            myMessage.setStatus(status);
            detailedMessages.add(myMessage);
        }

        // In new-message mode the header is added after the message, so the returned list is
        // [message] or [message, header].
        if (!isOldMessage)
            addDateHeaderForNewMessages(lastMessage, detailedMessages, sendDate);

        return detailedMessages;
    }

    /**
     * Builds an incoming message in the same layout as getMyMessage. No read status is set, and
     * the media path is stored as returned, even when it is null.
     */
    public static ArrayList<Messages> getTheirMessage(Cursor MsgCursor, Messages lastMessage, boolean isOldMessage) {
        ArrayList<Messages> detailedMessages = new ArrayList<Messages>();
        Messages theirMessage = new Messages();
        theirMessage.setPacketId(MsgCursor.getString(MsgCursor.getColumnIndex("pid")));
        String sendDate = MsgCursor.getString(MsgCursor.getColumnIndex("date"));

        if (isOldMessage)
            addDateHeaderForOldMessages(lastMessage, detailedMessages, sendDate);

        theirMessage.setSendDate(sendDate);
        String sendString = DateAndTimeUtils.getTimeAgainstDate(sendDate);
        theirMessage.setExactSendTime(sendString);
        sendString = DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(sendDate);
        theirMessage.setSendTime(sendString);
        String toName = MsgCursor.getString(MsgCursor.getColumnIndex("to_name"));
        theirMessage.setToName(toName);
        String fromName = MsgCursor.getString(MsgCursor.getColumnIndex("from_name"));
        theirMessage.setFromName(fromName);
        //checks the msg_type

        if (MsgCursor.getString(MsgCursor.getColumnIndex("msg_type")).equals("2")) {
            String localPath = null;
            localPath = getPictureUrl(MsgCursor, theirMessage);
            theirMessage.setThierImgMsg(true);
            theirMessage.setMessage("0" + MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url")));
            theirMessage.setPath(localPath);
            detailedMessages.add(theirMessage);
        } else if (MsgCursor.getString(MsgCursor.getColumnIndex("msg_type")).equals("20")) {
            String localPath = null;
            localPath = getPictureUrl(MsgCursor, theirMessage);
            theirMessage.setTheirVdioMsg(true);
            theirMessage.setMessage("0" + MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url")));
            theirMessage.setPath(localPath);
            detailedMessages.add(theirMessage);
        } else if (MsgCursor.getString(MsgCursor.getColumnIndex("msg_type")).equals("18")) {
            String localPath = null;
            localPath = getPictureUrl(MsgCursor, theirMessage);
            theirMessage.setTheirAudioMsg(true);
            theirMessage.setMessage("0" + MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url")));
            theirMessage.setPath(localPath);
            detailedMessages.add(theirMessage);
        } else {
            theirMessage.setTheirMessage(true);
            theirMessage.setMessage(MsgCursor.getString(MsgCursor.getColumnIndex("message")));
            detailedMessages.add(theirMessage);
        }

        if (!isOldMessage)
            addDateHeaderForNewMessages(lastMessage, detailedMessages, sendDate);

        return detailedMessages;
    }

    /**
     * When is_downloading is "1" the local path is returned and isToDownload is set to "1".
     * Otherwise the server URL is returned and isToDownload is "0". Uploading is always set to
     * false for incoming media.
     */
    private static String getPictureUrl(Cursor MsgCursor, Messages messages) {
        String localPath;
        messages.setServerURl(MsgCursor.getString(MsgCursor.getColumnIndex("server_media_url")));
        if (MsgCursor.getString(MsgCursor.getColumnIndex("is_downloading")).equals("1")) {
            localPath = MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url"));
            messages.setIsToDownload("1");
        } else {
            messages.setIsToDownload("0");
            localPath = MsgCursor.getString(MsgCursor.getColumnIndex("server_media_url"));
        }
        messages.setUploading(false);
        return localPath;
    }

    /**
     * When is_uploading is "1", uploading is set false and the local path is used; an empty local
     * path falls back to the server URL and copies is_downloading into isToDownload, while a null
     * path stays null. Otherwise uploading is set true and the local path is returned, or null
     * when it is empty. Both branches set the given status.
     */
    private static String getUrlPathMyMessage(Cursor MsgCursor, Messages myMessage, int status) {
        String localPath;
        myMessage.setServerURl(MsgCursor.getString(MsgCursor.getColumnIndex("server_media_url")));
        if (MsgCursor.getString(MsgCursor.getColumnIndex("is_uploading")).equals("1")) {
            myMessage.setStatus(status);
            myMessage.setUploading(false);
            localPath = MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url"));
            if (localPath != null && localPath.isEmpty()) {
                //if the local path is empty the server path is used
                localPath = MsgCursor.getString(MsgCursor.getColumnIndex("server_media_url"));
                if (MsgCursor.getString(MsgCursor.getColumnIndex("is_downloading")).equals("1")) {
                    myMessage.setIsToDownload("1");
                } else {
                    myMessage.setIsToDownload("0");
                }
            }
        } else {
            myMessage.setUploading(true);
            myMessage.setStatus(status);
            if (!MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url")).equals(""))
                localPath = MsgCursor.getString(MsgCursor.getColumnIndex("local_media_url"));
            else
                localPath = null;

        }
        return localPath;
    }


    // Adds a header with the previous message's date when that message is not a header and falls on another day.
    private static void addDateHeaderForOldMessages(Messages lastMessage, ArrayList<Messages> detailedMessages, String sendTime) {
        // A null previous entry, as for the first row of a page, produces no header.
        if (lastMessage != null) {
            String lastDateSection = DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(lastMessage.getSendDate());
            // No header follows another header, so two headers are never adjacent. Example: the
            // previous entry is dated 5 Mar and this row 4 Mar, so a 5 Mar header is added ahead
            // of the row and closes the newer day's group in the newest-first list.
            boolean isFirstDateHeader = lastMessage.isDateChanger();
            if (!isFirstDateHeader && (!lastDateSection.equals(DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(sendTime)))) {
                Messages dateHeader = new Messages();
                dateHeader.setSendDate(lastMessage.getSendDate());
                dateHeader.setDateChanger(true);
                dateHeader.setSectionDate(lastDateSection);
                detailedMessages.add(dateHeader);
            }
        }
    }


    // Adds a header with the new message's date when it falls on another day than the previous message.
    private static void addDateHeaderForNewMessages(Messages lastMessage, ArrayList<Messages> detailedMessages, String sentTime) {

        // Example: the previous entry is dated 4 Mar and this row 5 Mar, so a header dated 5 Mar
        // is appended after the row. Same-day rows and a null previous entry add nothing.
        if ((lastMessage != null) && !DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(lastMessage.getSendDate()).equals
                (DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(sentTime))) {
            Messages dateHeader = new Messages();
            dateHeader.setSendDate(sentTime);
            dateHeader.setDateChanger(true);
            dateHeader.setSectionDate(DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(sentTime));
            detailedMessages.add(dateHeader);

        }


    }

    /**
     * Unconditionally appends one header for the given date; getAllMessageBeforeGivenDate uses it
     * when a page returns nothing.
     */
    public static void createDateHeaderForOldMessage(String sendDate, ArrayList<Messages> allMessageList) {
        String lastDateSection = DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(sendDate);

        Messages dateHeader = new Messages();
        dateHeader.setSendDate(sendDate);
        dateHeader.setDateChanger(true);
        dateHeader.setSectionDate(lastDateSection);
        allMessageList.add(dateHeader);
    }


    /**
     * Unconditionally appends a header carrying sendDate, with no comparison to any other entry.
     */
    public static void addDateHeaderForOldMessages(ArrayList<Messages> detailedMessages, String sendDate) {
            String lastDateSection = DateAndTimeUtils.getFormattedDateForSectionFromMilliSeconds(sendDate);

            Messages dateHeader = new Messages();
            dateHeader.setSendDate(sendDate);
            dateHeader.setDateChanger(true);
            dateHeader.setSectionDate(lastDateSection);
            detailedMessages.add(dateHeader);

    }
}
