package com.lordato.utils.gpslocations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lordato.application.EndorsementApplication;
import com.lordato.constant.AppConstants;

import eu.inloop.localmessagemanager.LocalMessageManager;

/**
 * Tells the screens about the network by local messages: 21 when it starts watching (the screen fetches what it
 * needs now), then 20 each time the device is back online after having been offline.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static NetworkChangeReceiver receiver;
    private boolean wasOffline;

    /**
     * Starts watching the network (once for the process) and sends 21.
     */
    public static synchronized void NetworkConnectivityReceiver() {
        Context context = EndorsementApplication.getInstance().getApplicationContext();
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
            receiver.wasOffline = !ConnectionDetector.isNetworkAvailable(context);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        LocalMessageManager.getInstance().send(21);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean online = ConnectionDetector.isNetworkAvailable(context);
        if (online && wasOffline) {
            LocalMessageManager.getInstance().send(AppConstants.Network_Connected);
        }
        wasOffline = !online;
    }
}
