/*
 * Wraps one int type value, set at construction and read back.
 */
package com.lordato.data.event;

public class PostMessageEvent {

    private int Type;

    public PostMessageEvent(int Type) {
        this.Type = Type;
    }

    public int getType() {
        return Type;
    }
}
