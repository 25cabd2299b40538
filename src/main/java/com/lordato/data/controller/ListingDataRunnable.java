/*
 * Delivers an already filtered friend list to the controller's listener when posted to the UI
 * thread, skipping delivery if the listener is null by then.
 */
package com.lordato.data.controller;

import java.util.ArrayList;

class ListingDataRunnable implements Runnable {

    final UserListingCallback callback;
    final ArrayList tempList;

    ListingDataRunnable(UserListingCallback userListingCallback, ArrayList list) {
        callback = userListingCallback;
        tempList = list;
    }

    @Override
    public void run() {
        if (callback.controller.listener != null)
            callback.controller.listener.onDataReceived(tempList);
    }
}
