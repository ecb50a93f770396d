/*
 * A page of users with a cursor and a more-pages flag.
 */
package com.ss.android.eyeu.model.ugc;

import java.util.List;

public class UserList {
    public int has_more;
    public List<User> users;
    public long cursor;

    /**
     * Only a value of exactly 1 means more pages.
     */
    public boolean hasMore() {
        return has_more == 1;
    }
}
