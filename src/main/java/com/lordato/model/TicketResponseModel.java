/*
 * Extends AbstractApiResponse with one TicketListingModel payload in data, accessed through
 * getData and setData.
 */
package com.lordato.model;

import com.lordato.data.remote.response.AbstractApiResponse;

public class TicketResponseModel extends AbstractApiResponse {

    private TicketListingModel data;

    public TicketListingModel getData() {
        return data;
    }

    public void setData(TicketListingModel data) {
        this.data = data;
    }
}
