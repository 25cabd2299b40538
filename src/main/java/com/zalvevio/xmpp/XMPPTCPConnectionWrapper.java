/*
 * XMPPTCPConnection built from the given configuration; its only other change is the
 * notifyReconnection override, which simply delegates to the superclass.
 */
package com.zalvevio.xmpp;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XMPPTCPConnectionWrapper extends XMPPTCPConnection {

    public XMPPTCPConnectionWrapper(XMPPTCPConnectionConfiguration configuration) {
        super(configuration);
    }

    /*
     * Makes notifyReconnection() callable from outside the connection.
     */
    @Override
    public void notifyReconnection() {
        super.notifyReconnection();
    }
}
