package com.zalvevio.data.xmppmodel;

/**
 * Name, JID and group flag ("1" for a group) of a recent chat.
 */
public class DataFromrecentsModel {
    private String name, jid, isMuc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getIsMuc() {
        return isMuc;
    }

    public void setIsMuc(String isMuc) {
        this.isMuc = isMuc;
    }
}
