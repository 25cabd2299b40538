/*
 * Gson fills data and status from the reply's JSON; a missing data key makes getData return null,
 * not an empty list.
 */
package com.lordato.model.salamevents.listing;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One page of the events listing. */
public class SalamEventsListingResponseModel {
    @SerializedName("data")
    private ArrayList<SalamEventsData> data;
    @SerializedName("status")
    private int status;

    public ArrayList<SalamEventsData> getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
