/*
 * Opens the chat screen for one contact, passing the target through ChatApplicationConstants'
 * static fields instead of intent extras.
 */
package com.zalvevio.utils.apputilities;

import android.content.Context;
import android.content.Intent;

import com.zalvevio.chatui.detailscreen.MainChatActivity;
import com.zalvevio.utils.xmpputils.SettingsChatApp;

public class OneToOneChatUtility {

    public static void initiateOneToOneChat(String toUserMsisdn, String toUserName, Context context, boolean isFromVideoAd) {
        Intent chatIntent = new Intent(context, MainChatActivity.class);
        // The address is the number joined to the XMPP domain, while ToUserId keeps the bare
        // number. Because these fields are static, the latest call decides which chat opens.
        ChatApplicationConstants.ToUserMSISDN = toUserMsisdn + "@" + SettingsChatApp.DOMAIN;
        ChatApplicationConstants.ToUserName = toUserName;
        ChatApplicationConstants.ToUserId = toUserMsisdn;
        if (isFromVideoAd)
            chatIntent.putExtra(ChatApplicationConstants.isFromVideoAd, true);
        context.startActivity(chatIntent);
    }
}
