// Stands in for the vendor screen-tracking SDK's event (library code not in the first commit): wraps a
// com.bytedance.frameworks.core.event.Event.
package com.bytedance.frameworks.core.screen;

import com.bytedance.frameworks.core.event.Event;

public class ScreenEvent {
    public final Event event;

    private ScreenEvent(Event event) {
        this.event = event;
    }

    public static ScreenEvent createScreenEvent(String name) {
        return new ScreenEvent(Event.create(name));
    }

    /**
     * Other events carry Event type 1.
     */
    public static ScreenEvent createOtherEvent(String name) {
        return new ScreenEvent(Event.createWithType(name));
    }
}
