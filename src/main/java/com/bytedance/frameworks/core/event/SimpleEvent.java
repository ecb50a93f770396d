/*
 * A concrete AbstractEvent that adds nothing, so its handlers stay empty.
 */
package com.bytedance.frameworks.core.event;

public class SimpleEvent extends AbstractEvent {

    public SimpleEvent(ScreenRecord screenRecord) {
        super(screenRecord);
    }
}
