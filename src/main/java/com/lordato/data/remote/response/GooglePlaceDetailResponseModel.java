package com.lordato.data.remote.response;

import com.lordato.model.GooglePlaceDetailModel;

import java.util.ArrayList;

/**
 * The answer of Google's geocode request: its status ("OK" when found) and the places found.
 */
public class GooglePlaceDetailResponseModel {
    private String status = "";
    private ArrayList<GooglePlaceDetailModel> results;

    public String getStatus() {
        return status;
    }

    public ArrayList<GooglePlaceDetailModel> getResults() {
        return results;
    }
}
