/*
 * Carries one feed response together with its request type and page number, so the receiver knows
 * which request and page the data belongs to.
 */
package com.dradetra.musictok.Home;

import com.lordato.model.svf.SVFObjectResponse;

public class SVFFeedDataReceived {
    private SVFObjectResponse model;
    private String requestType;
    /**
     * The constructor never sets categoryID, so it stays 0 unless code in this package assigns it.
     */
    int categoryID;
    int currentPage;

    public SVFFeedDataReceived(SVFObjectResponse model, String requestType, int currentPage) {
        this.model = model;
        this.requestType = requestType;
        this.currentPage = currentPage;
    }

    public String getRequestType() {
        return requestType;
    }

    public SVFObjectResponse getResponseModel() {
        return model;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public int getCurrentPage() {
        return currentPage;
    }

}
