/*
 * Video data with an int duration and int size_tips, unlike FeedVideo, which uses a long and a
 * String for these.
 */
package com.ss.android.eyeu.model.ugc;

public class Video {
    public String vid;

    public String title;

    public int width;

    public int height;

    public int size_tips;

    public String url;

    public String duration_tips;

    public int duration;

    public int size;
}
