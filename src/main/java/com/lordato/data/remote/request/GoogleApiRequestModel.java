/*
 * Holds a parsed place-search response: a status, a next-page token, a list of place results and a
 * single place detail. Gson reads either a results or a predictions array into the same list, so
 * one class serves both shapes.
 */
package com.lordato.data.remote.request;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.PlaceAutocompleteModel;

import java.util.ArrayList;

/**
 * Here define all the request models fields here
 */

public class GoogleApiRequestModel {

    public String getNext_page_token() {
        return next_page_token;
    }

    public void setNext_page_token(String next_page_token) {
        this.next_page_token = next_page_token;
    }

    public ArrayList<PlaceAutocompleteModel> getResults() {
        return results;
    }

    public void setResults(ArrayList<PlaceAutocompleteModel> results) {
        this.results = results;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String next_page_token;

    /**
     * Whichever of "results" or "predictions" appears in the JSON fills this list. When written
     * back, it uses "results".
     */
    @SerializedName(value = "results", alternate = "predictions")
    private ArrayList<PlaceAutocompleteModel> results;

    /**
     * Starts as an empty string rather than null. getStatus stays non-null when the instance is
     * built through this class's constructor and nothing overwrites status.
     */
    private String status="";

    /**
     * The getter is named getPlaceDetails but the setter is setResult. Both work on the result
     * field, which is filled from the JSON key "result".
     */
    public GooglePlaceDetailModel getPlaceDetails() {
        return result;
    }

    public void setResult(GooglePlaceDetailModel placeDetails) {
        this.result = placeDetails;
    }

    private GooglePlaceDetailModel result;
}
