/*
 * Gson wrapper for the lastMessageStatus object of a Datum, holding only the entry under the
 * contact_0 key.
 */
package com.zalvevio.session.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastMessageStatus {

    /**
     * This annotation maps the underscore key to the camel-case field; Gson ignores any other keys
     * in the object.
     */
    @SerializedName("contact_0")
    @Expose
    private Contact0 contact0;

    public LastMessageStatus() {
    }

    public LastMessageStatus(Contact0 contact0) {
        this.contact0 = contact0;
    }

    /**
     * 
     * @return
     *     The contact0
     */
    public Contact0 getContact0() {
        return contact0;
    }

    /**
     * 
     * @param contact0
     *     The contact_0
     */
    public void setContact0(Contact0 contact0) {
        this.contact0 = contact0;
    }

}
