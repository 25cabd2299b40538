package com.zalvevio.gallery.model;

/**
 * EventBus request to the app to sync its friend list into the chat contacts.
 */
public class EventBusFriendSync {
}
