/*
 * Describes one visited screen: its id and name, its own context map, the previous screen's id,
 * name and context, a referer context, the enter and leave times and a session id. Records are
 * built directly or through ScreenRecordBuilder, which collects the values and copies them into
 * the record in build.
 */
package com.bytedance.frameworks.core.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ScreenRecord {
    long enterTime;
    long leaveTime;
    transient long sessionId;

    final String screenId;
    final String screenName;

    Map<String, String> context;

    String prevScreenId;
    String prevScreenName;
    Map<String, String> prevScreenContext;

    Map<String, String> refererContext;

    public ScreenRecord(String screenName, String id) {
        // A null or empty id is replaced by a new random UUID, so every record has a non-empty
        // screenId.
        screenId = TextUtils.isEmpty(id) ? EventUtils.generateId() : id;
        this.screenName = screenName;
    }

    @Override
    public String toString() {
        return "ScreenRecord{" +
                "screen_id='" + screenId + '\'' +
                ", screen_name='" + screenName + '\'' +
                ", context=" + context +
                ", prev_screen_id='" + prevScreenId + '\'' +
                ", prev_screen_name='" + prevScreenName + '\'' +
                ", prev_screen_context=" + prevScreenContext +
                ", referer_context=" + refererContext +
                ", enter_time=" + enterTime +
                ", leave_time=" + leaveTime +
                ", session_id=" + sessionId +
                '}';
    }

    /**
     * Only setScreenName and addContext set values here; the other fields are package-visible and
     * start at null or zero.
     */
    public static final class ScreenRecordBuilder {
        long enterTime;
        long leaveTime;
        transient long sessionId;
        String screenId;
        String screenName;
        Map<String,String> context;
        String prevScreenId;
        String prevScreenName;
        Map<String,String> prevScreenContext;
        Map<String,String> refererContext;

        public ScreenRecordBuilder setScreenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        /**
         * The map is created on first use. Pairs must come in an even count, otherwise putPairs
         * adds nothing, though the empty map still exists.
         */
        public ScreenRecordBuilder addContext(String... context) {
            if (this.context == null) {
                this.context = new HashMap<>();
            }
            EventUtils.putPairs(this.context, context);
            return this;
        }

        public ScreenRecord build() {
            ScreenRecord screenRecord = new ScreenRecord(screenName, screenId);
            // The maps are assigned by reference, so later addContext calls on this builder also
            // change the built record's context.
            screenRecord.context = this.context;
            screenRecord.prevScreenId = this.prevScreenId;
            screenRecord.prevScreenName = this.prevScreenName;
            screenRecord.prevScreenContext = this.prevScreenContext;
            screenRecord.refererContext = this.refererContext;
            screenRecord.enterTime = this.enterTime;
            screenRecord.leaveTime = this.leaveTime;
            // A session id of zero or less is not copied, and the record keeps 0.
            if(sessionId>0)
                screenRecord.sessionId = this.sessionId;
            return screenRecord;
        }
    }
}
