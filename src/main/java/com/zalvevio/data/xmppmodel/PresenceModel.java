package com.zalvevio.data.xmppmodel;

/**
 * A row of the presence table: a user's presence type, number, mode, status text and when it
 * changed.
 */
public class PresenceModel {
    public String presenceType, presenceMSISDN, presenceMode, presenceStatus, presenceDate;
}
