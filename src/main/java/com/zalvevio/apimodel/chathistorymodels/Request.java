package com.zalvevio.apimodel.chathistorymodels;

/**
 * Has no fields, so Gson drops whatever the request object carries.
 */
public class Request {

    /**
     * No args constructor for use in serialization
     *
     */
    public Request() {
    }

}
