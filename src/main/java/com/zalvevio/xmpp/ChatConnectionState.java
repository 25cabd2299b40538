/*
 * Named states a chat connection can be in, compared by ConnectXmpp.
 */
package com.zalvevio.xmpp;

public enum ChatConnectionState {

    OFFLINE,

    CONNECTED,

    CONNECTING,

    ONLINE,

    DISCONNECTING,
    DISCONNECTED,
    RECONNECT_NETWORK,
    RECONNECT_DELAYED

}
