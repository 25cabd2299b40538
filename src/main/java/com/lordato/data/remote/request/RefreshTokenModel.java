/*
 * Holds a refresh token and a client id for a token refresh request, as plain set-then-read
 * values.
 */
package com.lordato.data.remote.request;

public class RefreshTokenModel {

    public String getRefreshToken() {
        return RefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        RefreshToken = refreshToken;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    private String RefreshToken;
    private String ClientId;


}
