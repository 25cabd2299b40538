/*
 * Delivers a UserFriendsModel list, a single FriendsRequestModel, or a connect-request event, with
 * two error forms.
 */
package com.lordato.listener;

import com.lordato.model.FriendsRequestModel;
import com.lordato.model.UserFriendsModel;

import java.util.ArrayList;

import org.json.JSONArray;

public interface FriendsReceiverListener {
    void onDataReceived(ArrayList<UserFriendsModel> modelList);
    /**
     * This error overload also passes the requester id and JSONArray, the same arguments
     * onConnectRequestProcess takes.
     */
    void onError(String errors, String requesterId, JSONArray jsonArray);
    void onError(String errors);
    void onConnectRequestProcess(String requesterId, JSONArray jsonArray);
    void onRequestProcess(FriendsRequestModel modelList);
}
