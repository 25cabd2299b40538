package com.zalvevio.session.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of chat/recent: the user's chat sessions, each with its last message.
 */
public class RecentSessionsResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private List<Datum> data;

    public String getStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }
}
