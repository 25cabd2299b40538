package com.dradetra.musictok.Home;

/**
 * EventBus message from the ad repository: show or hide the "ad is loading" dialog.
 */
public enum EventAdLoader {
    SHOW_LOADER(1), HIDE_LOADER(0);

    private final int value;

    EventAdLoader(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
