/*
 * A paged view that can report its last page and be moved vertically.
 */
package com.ss.android.eyeu.feed.detail.view;

public interface FeedPageable {
    boolean isLastPage();

    void setTranslationY(float translationY);
}
