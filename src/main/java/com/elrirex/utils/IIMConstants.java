/*
 * String constants: an action name, an extra name, and connected, disconnected and authenticated
 * status values.
 */
package com.elrirex.utils;

public interface IIMConstants {
    String XMMPSTATUSEXTA1NAME = "MSG";
    String XMMPSTATUSACTION = "XMPP.REGISTERATION";
    String XMMPCONNECTEDVAL = "CONNECTED";
    String XMMPDISCONNECTEDVAL  = "DISCONNECTED";
    String XMMPAUTHENTICATEDVAL = "AUTHENTICATED";
}
