/*
 * Gson fills data and status from the reply's JSON; read-only getters expose them, and a missing
 * key leaves data null or status 0.
 */
package com.lordato.model.salamevents.details;

import com.google.gson.annotations.SerializedName;
import com.lordato.model.salamevents.listing.SalamEventsData;

/** The detail of one event. */
public class SalamEventsDetailResponseModel {
    @SerializedName("data")
    private SalamEventsData data;
    @SerializedName("status")
    private int status;

    public SalamEventsData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
