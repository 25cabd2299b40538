/*
 * Wraps a list of suggested-user feed items so it can be passed as one object; the getter returns
 * the same list instance the constructor received.
 */
package com.dradetra.musictok.suggesteduser;

import com.lordato.model.svf.response.Feed;

import java.util.ArrayList;

public class SuggestedUserFeedDataRecieved {
    ArrayList<Feed> suggestedUsers;

    public ArrayList<Feed> getSuggestedUsers() {
        return suggestedUsers;
    }

    public SuggestedUserFeedDataRecieved(ArrayList<Feed> suggestedUsers) {
        this.suggestedUsers = suggestedUsers;
    }
}
