/*
 * Keeps one listener of each chat event kind in a single shared instance, so the screen that
 * registered last receives that kind of event. Setting a listener replaces the previous one, and
 * passing null removes it. The two group listeners have setters but no getters; callers read their
 * public fields directly.
 */
package com.elrirex.xmpp;

import com.elrirex.xmpp.listener.IGroupChatListener;
import com.elrirex.xmpp.listener.IGroupMsgTabListener;
import com.elrirex.xmpp.listener.IPresenceListener;
import com.elrirex.xmpp.listener.IXMPPChatListener;
import com.elrirex.xmpp.listener.IXMPPMessageTabListener;
import com.elrirex.xmpp.listener.IXMPPTabCountListener;

import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.packet.Presence;

/**
 * The legacy chat's listener registry: the screens showing chats register here, and IMManager
 * hands them messages, unread counts and group events. Room occupants' presence is passed on to the
 * presence listener.
 */
public class XmppService implements PresenceListener {

    /**
     * Created once when the class loads and handed out by instance(), so every caller shares the
     * same listener fields.
     */
    private static final XmppService instance = new XmppService();

    /**
     * Each field holds at most one listener; registering a second one of the same kind drops the
     * first.
     */
    private IXMPPChatListener ixmppChatListener;
    private IXMPPMessageTabListener ixmppMessageTabListener;
    private IXMPPTabCountListener ixmppTabCountListener;
    private IPresenceListener ixmppPresenceListener;
    public IGroupChatListener ixmppGroupChatListener;
    public IGroupMsgTabListener iGroupMsgTabListener;

    public static XmppService instance() {
        return instance;
    }

    public IXMPPChatListener getIxmppChatListener() {
        return ixmppChatListener;
    }

    public void setIxmppChatListener(IXMPPChatListener listener) {
        ixmppChatListener = listener;
    }

    public IXMPPMessageTabListener getIxmppMessageTabListener() {
        return ixmppMessageTabListener;
    }

    public void setIxmppMessageTabListener(IXMPPMessageTabListener listener) {
        ixmppMessageTabListener = listener;
    }

    public IXMPPTabCountListener getIxmppTabCountListener() {
        return ixmppTabCountListener;
    }

    public void setIxmppTabCountListener(IXMPPTabCountListener listener) {
        ixmppTabCountListener = listener;
    }

    public IPresenceListener getIxmppPresenceListener() {
        return ixmppPresenceListener;
    }

    public void setIxmppPresenceListener(IPresenceListener listener) {
        ixmppPresenceListener = listener;
    }

    public void setIxmppGroupChatListener(IGroupChatListener listener) {
        ixmppGroupChatListener = listener;
    }

    /**
     * Despite its name, this sets iGroupMsgTabListener, the group message tab listener, not the
     * group chat listener.
     */
    public void setIxmppTabGroupChatListener(IGroupMsgTabListener listener) {
        iGroupMsgTabListener = listener;
    }

    /**
     * Presence is the only event this class dispatches itself. Each presence goes to the
     * registered presence listener and is dropped when none is set.
     */
    @Override
    public void processPresence(Presence presence) {
        if (ixmppPresenceListener != null) ixmppPresenceListener.processPresence(presence);
    }
}
