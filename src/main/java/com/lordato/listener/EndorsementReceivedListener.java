/*
 * Paged callbacks: endorsement listings and feed items each arrive with a page number and a
 * loading flag, a refresh delivers feeds alone, and errors carry a string.
 */
package com.lordato.listener;

import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;

import java.util.ArrayList;
import java.util.List;

public interface EndorsementReceivedListener {
    void OnDataReceived(List<EndorsementListingModel> endorsementModels, int page, boolean isLoading);
    void OnFeedsReceived(ArrayList<FeedsModel> dataModels, int page,boolean isLoading);

    void onRefreshData(ArrayList<FeedsModel> feedsModels);

    void OnError(String error);
}
