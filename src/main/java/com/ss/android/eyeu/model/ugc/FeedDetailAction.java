/*
 * Two lists of long ids, one for read and one for share, each starting empty and mutable.
 */
package com.ss.android.eyeu.model.ugc;

import java.io.Serializable;

/**
 * Serializable counters and a liked flag for one feed item, with helpers that read the liked state
 * and build a short like label.
 */
public class FeedDetailAction implements Serializable{
    public int read_count;

    public int share_count;

    public int like_count;

    public int comment_count;

    public int liked;

    public String comment_count_tips;

    /**
     * Any positive value of liked counts as liked, not only 1.
     */
    public boolean isLiked() {
        return liked > 0;
    }

    /**
     * Builds a truncated one-decimal thousands label with a trailing space: 2345 divided by 100 is
     * 23, which prints as "2.3k ". Counts below 1000 have 1199 added first, so 0 becomes "1.1k ".
     */
    public String getLikeText() {
        int kk = like_count < 1000 ? like_count + 1199 : like_count;
        kk = kk / 100;
        return ((kk / 10) + "." + (kk % 10) + "k ");
    }
}
