package com.zalvevio.session.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "@attributes" of a stored message stanza: its id, sender, receiver and type ("chat" or
 * "groupchat").
 */
public class Attributes {
    @SerializedName("id")
    private String id;
    @SerializedName("from")
    private String from;
    @SerializedName("to")
    private String to;
    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getType() {
        return type;
    }
}
