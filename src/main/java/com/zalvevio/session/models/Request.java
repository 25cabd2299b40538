/*
 * Empty Gson target for the request key of LastMessageDetails; any content under that key is
 * discarded.
 */
package com.zalvevio.session.models;

public class Request {

    public Request() {
    }

}
