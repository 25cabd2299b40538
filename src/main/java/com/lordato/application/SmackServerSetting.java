/*
 * Builds chat login settings from the logged-in user id: the username is "sp_" plus the id. The
 * object keeps the IM manager only when the contact found under that username exists and is not in
 * guest mode.
 */
package com.lordato.application;

import android.content.Context;
import android.util.Log;

import com.elrirex.IMManager;
import com.lordato.data.SessionHandler;
import com.lordato.model.PhoneBookContacts;

public class SmackServerSetting{
    private final String TAG = SmackServerSetting.class.getName();
    private Context context;
    private IMManager imManager;
    String host = "chat.example";
    int port = 5222;
    String service = "sp_chat_service";
    String username = "sp_";
    String password = "";

    /**
     * If no user is logged in, concatenation gives username "sp_null" and password is null.
     */
    private SmackServerSetting(Context context) {
        this.context = context;
        String senderId = SessionHandler.INSTANCE.getLoggedUserId();
        username += senderId;
        password = senderId;
    }

    /**
     * Creates a new object on every call, so each call reads the current logged-in id.
     */
    public static SmackServerSetting getInstance(Context context) {
        return new SmackServerSetting(context);
    }

    public void initilizeConnectivity() {
        try {
            if (username != null) {
                PhoneBookContacts me = IMManager.getIMManager().getContactById(username);
                if (me != null && !me.isGuestMode()) {
                    imManager = IMManager.getIMManager();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("XMPPClient", "[SettingsDialog] Failed to connect to ");
            Log.d("XMPPClient", e.toString());
        }
    }
}
