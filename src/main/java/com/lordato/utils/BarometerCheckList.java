/*
 * Lazily created shared instance exposing fixed feature flags, each read through a getter.
 */
package com.lordato.utils;

import android.content.Context;

import com.lordato.listener.PlaceAutoCompleteReceiverListener;

public class BarometerCheckList {
    private static BarometerCheckList instance;

    public BarometerCheckList() {

    }

    /**
     * Creates the instance on first call and returns that same object afterwards; the public
     * constructor still allows other instances.
     */
    public static BarometerCheckList getInstance() {
        if (instance == null) {
            instance = new BarometerCheckList();
        }

        return instance;
    }

    /**
     * The flags are final and set here, so every instance returns the same values: card view,
     * place detail, comment detail, place search, user endorsements and bookmarks are on, and
     * create endorsement is off.
     */
    public final boolean EndorsementCardView = true;

    public boolean isEndorsementCardView() {
        return EndorsementCardView;
    }

    public final boolean PlaceDetailScreen = true;

    public boolean isPlaceDetailScreen() {
        return PlaceDetailScreen;
    }

    public final boolean CommentDetailScreen = true;

    public boolean isCommentDetailScreen() {
        return CommentDetailScreen;
    }

    public final boolean CreateEndorsement = false;

    public boolean isCreateEndorsement() {
        return CreateEndorsement;
    }

    public void showBarometer(Context context, String barometerId, boolean forPublic, PlaceAutoCompleteReceiverListener autoCompleteReceiverListener) {
    }

    public final boolean SearchPlace = true;

    public boolean isSearchPlace() {
        return SearchPlace;
    }

    public final boolean UserEndorsements = true;

    public boolean isUserEndorsements() {
        return UserEndorsements;
    }

    public final boolean BookmarkEndorsements = true;

    public boolean isBookmarkEndorsements() {
        return BookmarkEndorsements;
    }

    /**
     * Unlike the other flags, this one has no getter and is read as a field.
     */
    public final boolean SearchFilter = false;

}
