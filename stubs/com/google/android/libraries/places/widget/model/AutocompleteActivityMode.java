// Stand-in for the Google Places SDK 2.x (not served; the served 6.x lacks this API): how the place search screen shows.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
