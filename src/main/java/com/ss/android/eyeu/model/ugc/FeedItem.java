/*
 * Flat model of a feed entry with an int id, author, cover, video, text, location, comment and
 * like counts, and a creation time, shown both as a long and as a tip string.
 */
package com.ss.android.eyeu.model.ugc;

public class FeedItem {
    public int id;

    public int user_id;

    public Image cover_image;

    public Video video;

    public String content;

    public String location;

    public int commnet_count_tips;

    public String creat_time_tips;

    public int comment_count;

    public int like_count_tips;

    public int like_count;

    public int liked;

    public long creat_time;

    public User user;
}
