/*
 * Startup screen that prepares the chat SDK and routes the user. With no stored API password it
 * starts number registration, whose callback runs the same check again. With a stored password it
 * opens MessengerActivity, loads the stored credentials into SettingsChatApp, connects XMPP and
 * syncs chat sessions. While registered, a local "chatstatus" broadcast with status 0 makes it
 * send an XMPP available presence. Contact status responses received here are saved to the
 * contacts database as non-friend entries.
 */
package com.zalvevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvevio.apimodel.ApiData;
import com.zalvevio.apimodel.ContactListModel;
import com.zalvevio.base.BaseActivity;
import com.zalvevio.messenger.MessengerActivity;
import com.zalvevio.messenger.voip.viewmodel.CallLogViewModel;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.sdk.QChatRegisterUser;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.sdk.QChatUI;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;
import com.google.gson.Gson;
import com.lordato.view.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements ChatDataListener, QChatRegisterUser.OnRegisterUserListener {

    QChatRegisterUser registerUser;
    public static final int REQUEST_READ_CONTACTS = 79;
    ChatNetworkController chatNetworkController;
    private CallLogViewModel callLogViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QChatSDK.prepare(getApplicationContext(), "com.garlaren.lordato.view");
        setFullScreenMode();
        init();
    }

    private void init() {
        // Registration or navigation runs before the network controller and view model are
        // assigned. finish() inside openApp does not end this method, so the remaining lines still
        // run.
        registerUser = QChatRegisterUser.getInstance(this);
        QChatSDK.setShowLogs(true);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(statusReceiver, new IntentFilter("chatstatus"));
        openApp();
        // A stored API password marks a registered user, and only then is syncContacts called.
        if (!(PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword).isEmpty())) {
            syncContacts();
        }


        chatNetworkController = ChatNetworkController.getInstance();
        callLogViewModel = ViewModelProviders.of(this).get(CallLogViewModel.class);
    }

    /**
     * If the user is already registered go to Messenger Activity, otherwise register the user.
     */
    public void openApp() {
        // An empty stored API password means the user is not registered yet. This activity is
        // passed as the listener, so onUserRegistered leads back here.
        if (PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword).isEmpty()) {
            registerUser.registerNumber(this, "YOUR_APP_KEY", this, "Test User.");
        } else {
          ChatLogs.showErrorLog("--->", "User registered, opening messenger");
            Intent intent_messenger = new Intent(this, MessengerActivity.class);
            startActivity(intent_messenger);
            finish();
            // The stored number and chat password are copied into static settings before
            // connectXMPP is called.
            SettingsChatApp.UserMSISDN = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn);
            SettingsChatApp.UserChatPassword = PreferencesHandler.getStringPreferences(ChatApplicationConstants.chatPassword);
            ChatApplicationConstants.connectXMPP(false,this);
            QChatSDK.syncChatSessions(this,true);
            QChatUI.getInstance().setTheme(R.style.ChatTheme);
        }
    }


    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing status extra defaults to 0, so it also triggers the available packet.
            int code = intent.getIntExtra("status", 0);
            ChatLogs.showErrorLog("receiver", "Got status: " + code);
            if (code == 0) {
                MyXMPP.SendAvailbelPacket();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is registered only in onCreate, so after the first onStop it stays
        // unregistered even if the activity is shown again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onErrorEncountered(final String error) {
    }

    @Override
    public void onDataReceived(String s) {
        // Parses contacts as the participant picker does, but saves each accepted contact with the
        // friend flag false and passes the call log view model; no list is reloaded afterwards.
        ChatLogs.showErrorLog("server contacts", "" + s);

        try {
            JSONObject jsonObject = new JSONObject(s);
            ContactListModel contactListModel = new Gson().fromJson(jsonObject.toString(), ContactListModel.class);
            ApiData.getInstance().setContactListModel(contactListModel);
            for (int i = 0; i < ApiData.getInstance().getContactListModel().getContact_status().length; i++) {
                if (ApiData.getInstance().getContactListModel().getContact_status()[i].getStatus().equals("1")) {
                    if (!ApiData.getInstance().getContactListModel().getContact_status()[i].getMsisdn().equals(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))) {
                        XmppUtils.addContactToDatabase(SplashActivity.this, Utilities.getContactName(SplashActivity.this, ApiData.getInstance().getContactListModel().getContact_status()[i].getMsisdn()), ApiData.getInstance().getContactListModel().getContact_status()[i].getMsisdn(), false, "", callLogViewModel);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(JSONArray jsonArray) {

    }

    @Override
    public void onDataReceived(JSONObject jsonObject) {

    }

    @Override
    public void OnError(String s) {

    }

    @Override
    public void onUserRegistered() {
        // Runs openApp again so the stored-password check decides what happens next.
        openApp();
    }

    private void syncContacts() {
    }

    protected void requestLocationPermission() {
    }

}
