/*
 * Separate callbacks for a list of RewardProgramModel programs and a list of HistoryItemModel
 * entries, plus an error string.
 */
package com.lordato.listener;

import com.lordato.model.HistoryItemModel;
import com.lordato.model.RewardProgramModel;

import java.util.ArrayList;

public interface RewardsListener {
    void OnProgramReceived(ArrayList<RewardProgramModel> models);
    void OnHistoryReceived(ArrayList<HistoryItemModel> models);
    void OnError(String errors);
}
