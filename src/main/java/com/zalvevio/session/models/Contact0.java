package com.zalvevio.session.models;

import com.google.gson.annotations.SerializedName;

/**
 * Delivery and read flags ("1" or "0") of a session's last message for its first receiver.
 */
public class Contact0 {
    @SerializedName("delivery_status")
    private String deliveryStatus;
    @SerializedName("read_status")
    private String readStatus;

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getReadStatus() {
        return readStatus;
    }
}
