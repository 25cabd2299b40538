// Stand-in for the Google Places SDK 2.x (not served; the served 6.x lacks this API): a place with the fields that were asked for.
package com.google.android.libraries.places.api.model;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class Place implements Serializable {
    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS, PHONE_NUMBER, WEBSITE_URI, PHOTO_METADATAS
    }

    private String id;
    private String name;
    private double latitude;
    private double longitude;
    private String address;
    private AddressComponents addressComponents;
    private String phoneNumber;
    private String websiteUri;
    private List<PhotoMetadata> photoMetadatas;

    public Place(String id, String name, LatLng latLng, String address, AddressComponents addressComponents,
                 String phoneNumber, Uri websiteUri, List<PhotoMetadata> photoMetadatas) {
        this.id = id;
        this.name = name;
        if (latLng != null) {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
        }
        this.address = address;
        this.addressComponents = addressComponents;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri == null ? null : websiteUri.toString();
        this.photoMetadatas = photoMetadatas;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A Place built with a null LatLng gives LatLng(0, 0) here, unlike the SDK, which returns null
     * when coordinates are missing.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public String getAddress() {
        return address;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getWebsiteUri() {
        return websiteUri == null ? null : Uri.parse(websiteUri);
    }

    public List<PhotoMetadata> getPhotoMetadatas() {
        return photoMetadatas;
    }
}
