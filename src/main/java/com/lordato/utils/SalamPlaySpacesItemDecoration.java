package com.lordato.utils;

/**
 * Space (pixels) around each item of a feed or listing.
 */
public class SalamPlaySpacesItemDecoration extends SpacesItemDecoration {

    public SalamPlaySpacesItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
