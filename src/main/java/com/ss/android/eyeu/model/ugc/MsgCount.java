/*
 * Unread counts for follows, likes and comments, plus a total and an interval value.
 */
package com.ss.android.eyeu.model.ugc;

public class MsgCount {

    public CountMap counts;

    public int interval;

    public int total;

    public static class CountMap {
        public int follow;
        public int like;
        public int comment;
    }
}
