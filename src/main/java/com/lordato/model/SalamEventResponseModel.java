/*
 * Extends AbstractApiResponse with a single SalamEventModel payload in data, read and written
 * through getData and setData.
 */
package com.lordato.model;

import com.lordato.data.remote.response.AbstractApiResponse;

public class SalamEventResponseModel extends AbstractApiResponse{

    private SalamEventModel data;

    public SalamEventModel getData() {
        return data;
    }

    public void setData(SalamEventModel data) {
        this.data = data;
    }
}
