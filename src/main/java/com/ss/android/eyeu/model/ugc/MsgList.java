/*
 * A page of messages with a cursor and a more-pages flag.
 */
package com.ss.android.eyeu.model.ugc;

import java.util.List;

public class MsgList {
    public long cursor;
    public int has_more;
    public List<Msg> msgs;

    /**
     * Any nonzero has_more means more pages. FeedResult and UserList both require exactly 1.
     */
    public boolean hasMore() {
        return has_more != 0;
    }
}
