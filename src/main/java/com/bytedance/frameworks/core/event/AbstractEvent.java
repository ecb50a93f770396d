/*
 * Base class for event handlers; the ScreenRecord given to the constructor is not kept, and
 * isEnabled reads a private flag that nothing here assigns, so it returns false.
 */
package com.bytedance.frameworks.core.event;

import java.util.Map;

/**
 * 默认实现均为空操作。
 */
public abstract class AbstractEvent {
    private boolean enabled;
    public AbstractEvent(ScreenRecord screenRecord) {

    }

    public void dispatch(Event event) {

    }

    public void flush() {

    }

    public void attachParams(Map<String, String> event) {

    }

    public void attachExtras(Map<String, String> event) {

    }

    public boolean isEnabled() {
        return enabled;
    }
}
