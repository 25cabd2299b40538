package com.lordato.adapters.reward.history;

import com.lordato.utils.SpacesItemDecoration;

/**
 * Space (pixels) around each row of the reward history list.
 */
public class RewardHistorySpaceItemDecoration extends SpacesItemDecoration {
    public RewardHistorySpaceItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
