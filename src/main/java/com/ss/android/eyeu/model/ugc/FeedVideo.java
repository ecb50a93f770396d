/*
 * Serializable video data for a feed post: id, title, pixel size, byte size with a tip text,
 * duration with a tip text, a main play URL and a backup URL.
 */
package com.ss.android.eyeu.model.ugc;

import java.io.Serializable;

public class FeedVideo implements Serializable{
    public String vid;

    public String title;

    public int width;

    public int height;

    public String size_tips;
    public long duration;

    public String play_url;

    public String playurl_backup;

    public String duration_tips;

    public int size;
}
