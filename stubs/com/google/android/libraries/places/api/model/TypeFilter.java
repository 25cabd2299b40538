// Stand-in for the Google Places SDK 2.x (not served; the served 6.x lacks this API): the kind of places a search looks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS
}
