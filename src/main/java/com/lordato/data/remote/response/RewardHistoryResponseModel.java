/*
 * Reward history response that holds its history entries under the Items key; the list is null if
 * the key is absent.
 */
package com.lordato.data.remote.response;

import com.lordato.model.HistoryItemModel;

import java.util.ArrayList;

public class RewardHistoryResponseModel extends AbstractApiResponse {

    private ArrayList<HistoryItemModel> Items;

    public ArrayList<HistoryItemModel> getItems() {
        return Items;
    }

    public void setItems(ArrayList<HistoryItemModel> items) {
        Items = items;
    }
}
