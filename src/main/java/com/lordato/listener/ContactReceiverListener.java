/*
 * Callback contract with two success paths, a list of ContactSyncModel items and a separate list
 * of ContactSuggestionModel suggestions, plus an error with no detail.
 */
package com.lordato.listener;

import com.lordato.model.ContactSuggestionModel;
import com.lordato.model.ContactSyncModel;

import java.util.ArrayList;
import java.util.List;

public interface ContactReceiverListener {
    void onDataReceived(List<ContactSyncModel> modelList);
    void OnSuggestionReceived(ArrayList<ContactSuggestionModel> modelList);
    void onError();
}
