/*
 * Delivers a list of UserProfileModel items with a loadMore flag, or an error with no detail.
 */
package com.lordato.listener;

import com.lordato.model.UserProfileModel;

import java.util.List;

public interface TrustedUserReceiver {
    void onDataReceived(List<UserProfileModel> modelList, boolean loadMore);
    void onError();
}
