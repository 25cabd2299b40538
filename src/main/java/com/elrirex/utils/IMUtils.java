/*
 * Returns the part of a JID before its first "@", or the whole string when it has no "@".
 */
package com.elrirex.utils;

public class IMUtils {
    public static String getUserFromJID(String jid) {
        String username = jid;
        if (jid.contains("@")) {
            String[] userArray = jid.split("@");
            username = userArray[0];
        }
        return username;
    }

}
