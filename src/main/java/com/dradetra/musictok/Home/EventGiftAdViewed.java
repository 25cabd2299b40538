package com.dradetra.musictok.Home;

/**
 * EventBus message sent when a gift ad was watched: the points sent and the status (1 = sent).
 */
public class EventGiftAdViewed {

    private final String points;
    private final int status;

    public EventGiftAdViewed(String points, int status) {
        this.points = points;
        this.status = status;
    }

    public String getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }
}
