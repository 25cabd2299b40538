/*
 * Listens for incoming SMS broadcasts and pulls a verification code out of messages that mention
 * the app name and the word Code. The code is passed on through a local broadcast named
 * INTENT_VERIFICATION_CODE. onReceive turns the intent into SmsMessage objects, reads only the
 * first one and swallows any exception in its catch block.
 */
package com.lordato.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hbb20.R;

public class IncomingSMSReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String TAG = "SMSBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            Log.i(TAG, "Intent received: " + intent.getAction());

            // A null action throws here and ends up in the catch, like any other exception in this
            // method.
            if (intent.getAction().equals(SMS_RECEIVED)) {
                if (intent.getExtras() != null) {
                    SmsMessage[] messages;

                    // get sms objects
                    if (Utils.hasKitKat())
                        messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                    else
                        messages = getMessagesFromIntent(intent);

                    SmsMessage smsReceiver = null;
                    // Only the first message is read, so text in later parts of a multipart SMS is
                    // not examined.
                    if(messages!=null)
                        smsReceiver =  messages[0];
                    if (smsReceiver != null) {
                        Log.e("SmsReceiver", "smsReceiver:" + smsReceiver.getMessageBody());

                        if (smsReceiver.getMessageBody() != null) {

                            String message = smsReceiver.getMessageBody();
                            // The text to match is the app_name string resource from com.hbb20.R.
                            if (message.contains(context.getString(R.string.app_name))) {

                                String regex = context.getString(R.string.app_name);
                                if (message.contains(regex) && message.contains("Code")) {
                                    // Takes the text after "Code" up to the next ".". For
                                    // example, "<app name> Code 4821." yields "4821". With no "."
                                    // present, substring throws and the catch below handles it.
                                    int codeStart = message.indexOf("Code") + 4;
                                    message = message.substring(codeStart, message.indexOf(".", codeStart)).trim();
                                    // The action and the extra key share one name; receivers
                                    // registered for it read the code from that extra, and the
                                    // broadcast stays inside the app.
                                    Intent localIntent = new Intent("INTENT_VERIFICATION_CODE");
                                    localIntent.putExtra("INTENT_VERIFICATION_CODE", message);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                                }

                            }
                        }
                    }//smsReceiver not null
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and dropped, so a failure anywhere above ends handling of the
            // message without a broadcast.
            Log.e("SmsReceiver", "Exception smsReceiver" +e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds SmsMessage objects from the raw "pdus" extra on the path that does not use
     * Telephony; a missing or empty extra returns null, which onReceive treats as no message.
     */
    public static SmsMessage[] getMessagesFromIntent(Intent intent) {
        Object[] messages;
        byte[][] pduObjs;

        String format = intent.getExtras().getString("format");
        messages   = (Object[]) intent.getSerializableExtra("pdus");

        // Was it called properly?
        if (messages == null) {
            return null;
        }
        // Were there actually any messages?
        if (messages.length == 0) {
            return null;
        }

        pduObjs = new byte[messages.length][];
        for (int i = 0; i < messages.length; i++) {
            // Each entry must be a byte array; any other type throws ClassCastException, which the
            // catch in onReceive handles.
            pduObjs[i] = (byte[]) messages[i];
        }
        byte[][] pdus = new byte[pduObjs.length][];
        int pduCount = pdus.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdus[i] = pduObjs[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
            msgs[i].getDisplayMessageBody();
        }

        return msgs;
    }
}
