package com.lordato.data.remote.response;

/**
 * The fields that every backend response carries: the status code, the message and the success flag. The response
 * models extend it, and calls that return nothing else are read as this class itself.
 */
public class AbstractApiResponse {
    private int StatusCode;
    private String Message;
    private boolean Success;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
