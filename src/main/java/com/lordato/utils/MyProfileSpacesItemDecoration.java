package com.lordato.utils;

/**
 * Space (pixels) around each item of a profile's feed.
 */
public class MyProfileSpacesItemDecoration extends SpacesItemDecoration {

    public MyProfileSpacesItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
