/*
 * Mutable page state that FeedUserScreen shares with its adapter; feedList stays null until the
 * first page arrives.
 */
package com.ss.android.eyeu.feed.user;

import com.ss.android.eyeu.model.ugc.FeedDetailItem;
import com.ss.android.eyeu.model.ugc.User;

import java.util.List;

public class FeedUserState {
    public User user;
    public boolean hasMore;
    public List<FeedDetailItem> feedList;
}
