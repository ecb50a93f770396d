/*
 * An empty interface; FeedRecyclerView only stores an instance of it.
 */
package com.ss.android.eyeu.feed.detail.view;

public interface FeedPreloader {
}
