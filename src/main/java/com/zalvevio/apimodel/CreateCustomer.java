/*
 * Holds the status and message fields of a create-customer reply, read through getters only.
 */
package com.zalvevio.apimodel;

/**
 * Reply of the create-customer API.
 */
public class CreateCustomer {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
