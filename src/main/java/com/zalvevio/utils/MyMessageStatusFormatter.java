/*
 * Integer codes for a sent message's state, from delivering to seen or error.
 */
package com.zalvevio.utils;

public class MyMessageStatusFormatter {

    public static final int
            STATUS_DELIVERING = 0,
            STATUS_DELIVERED = 1,
            STATUS_SEEN = 2,
            STATUS_ERROR = 3;

}
