package com.elrirex.xmpp.listener;

import org.jivesoftware.smack.packet.Presence;

/**
 * Told about contacts' presence.
 */
public interface IPresenceListener {
    void processPresence(Presence presence);
}
