// Stand-in for the Google Places SDK 2.x (not served; the served 6.x lacks this API): a photo of a place (its size and attributions).
package com.google.android.libraries.places.api.model;

import java.io.Serializable;

public final class PhotoMetadata implements Serializable {
    private final int width;
    private final int height;
    private final String attributions;

    public PhotoMetadata(int width, int height, String attributions) {
        this.width = width;
        this.height = height;
        this.attributions = attributions;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAttributions() {
        return attributions;
    }
}
