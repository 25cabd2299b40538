/*
 * Adds an onDataReceived overload that also passes a position and a View, so implementers must
 * provide both versions.
 */
package com.lordato.listener;

import android.view.View;

import com.lordato.model.UserProfileModel;

import java.util.List;

public interface TrustedUserReceiverA extends TrustedUserReceiver {
    void onDataReceived(List<UserProfileModel> modelList, boolean loadMore, int pos, View v);
}
