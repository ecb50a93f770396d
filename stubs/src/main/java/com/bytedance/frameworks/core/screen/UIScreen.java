// Stands in for the vendor screen-tracking SDK's screen (library code not in the first commit): keeps
// one visit of a screen (its record, enter and leave context, events); nothing is reported.
package com.bytedance.frameworks.core.screen;

import com.bytedance.frameworks.core.event.ScreenRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UIScreen {
    public final ScreenRecord record;
    public final List<ScreenEvent> events = new ArrayList<ScreenEvent>();
    public Map<String, String> enterContext;
    public Map<String, String> leaveContext;
    private boolean finished;

    public UIScreen(ScreenRecord record) {
        this.record = record;
    }

    /**
     * Starts the visit over: no events, not finished.
     */
    public void init() {
        events.clear();
        finished = false;
    }

    public void enter(Map<String, String> context) {
        enterContext = context;
    }

    public void leave(Map<String, String> context) {
        leaveContext = context;
        finished = true;
    }

    public void onEvent(ScreenEvent event) {
        addEvent(event);
    }

    /**
     * Null events are ignored.
     */
    public void addEvent(ScreenEvent event) {
        if (event != null) {
            events.add(event);
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
