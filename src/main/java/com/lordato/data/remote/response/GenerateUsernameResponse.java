package com.lordato.data.remote.response;

/**
 * The answer to a user name request: the generated user name in Data.
 */
public class GenerateUsernameResponse extends AbstractApiResponse {
    private String Data;

    public String getData() {
        return Data;
    }
}
