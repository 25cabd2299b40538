/*
 * Login response whose Data payload is deserialized into a SignUpTokenModel and read back through
 * getData.
 */
package com.lordato.data.remote.response;

public class LoginResponse extends AbstractApiResponse {
    private SignUpTokenModel Data;

    public SignUpTokenModel getData() {
        return Data;
    }

    public void setData(SignUpTokenModel data) {
        Data = data;
    }
}
