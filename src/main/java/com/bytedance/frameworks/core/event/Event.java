/*
 * A named event stamped at creation with the current network type, the wall-clock time in
 * milliseconds and a session id. Instances come only from the static factories, which all go
 * through createWithSession. create and createWithType pass -1, so the id comes from
 * EventEnvironment, and createWithType also sets type to 1. The transient fields stay out of Java
 * and Gson serialization but still appear in toString.
 */
package com.bytedance.frameworks.core.event;

import java.util.Map;

public class Event {
    public String name;

    transient int type = 0;

    public String networkType;

    public long timestamp;

    public Map<String, String> context;

    transient long sessionId;

    transient ScreenRecord screenRecord;

    //构造器是private
    private Event(String name, long sessionId) {
        this.name = name;
          /// store network type.
        switch (EventEnvironment.getNetworkType()) {
            case 1:
                networkType = "mobile";
                break;
            case 2:
                networkType = "2g";
                break;
            case 3:
                networkType = "3g";
                break;
            case 4:
                networkType = "wifi";
                break;
            case 5:
                networkType = "4g";
                break;
            default:
                networkType = "none";
                break;
        }
        timestamp = System.currentTimeMillis();
        // Only a positive id is kept; zero or a negative value, such as the -1 from create, is
        // replaced by the environment's id.
        this.sessionId = sessionId <= 0 ? EventEnvironment.getSessionId() : sessionId;

    }

    @Override
    public String toString() {
        return "Event{" +
                "type=" + type +
                ", event_name='" + name + '\'' +
                ", timestamp=" + timestamp +
                ", network_type='" + networkType + '\'' +
                ", context=" + context +
                ", session_id=" + sessionId +
                // screenRecord is never assigned, so it usually prints as null.
                ", screenRecord=" + screenRecord +
                '}';
    }

    public static Event create(String name) {
        return createWithSession(name, -1);
    }

    public static Event createWithSession(String name, long sessionId) {
        return new Event(name, sessionId);
    }

    public static Event createWithType(String name) {
        Event event = createWithSession(name, -1);
        event.type = 1;
        return event;
    }

}
