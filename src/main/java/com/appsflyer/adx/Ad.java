package com.appsflyer.adx;

/**
 * Which ad an event is about: its network type or placement, and its id.
 */
public class Ad {
    /**
     * Stored as given, without null checks; both fields are fixed after construction.
     */
    public final String type;
    public final String id;

    public Ad(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
