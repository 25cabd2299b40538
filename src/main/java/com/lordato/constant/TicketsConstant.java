/*
 * Defines ticket status codes 1 to 7 and one key for a ticket list.
 */
package com.lordato.constant;

public class TicketsConstant {

    /**
     * No status uses 0, so an unset int field matches none of these statuses.
     */
    public static final int InProcess = 1;
    public static final int Accepted = 2;
    public static final int Rejected = 3;
    public static final int Cancelled = 4;
    public static final int Redeemed = 5;
    public static final int Expired = 6;
    public static final int Incomplete = 7;

    public static final String Intent_TICKET_LIST = "Intent_TICKET_LIST";
}
