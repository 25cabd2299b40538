/*
 * OTP verification response that keeps its Data payload as one plain string.
 */
package com.lordato.data.remote.response;

public class OTPVerifyResponse extends AbstractApiResponse {
    private String Data;

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }
}
