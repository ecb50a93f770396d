/*
 * One notification message with a cursor, type, body text, an open URL, an image, a style and a
 * timestamp. Its sender's follow data comes from a separate relation, as in the feed post model.
 */
package com.ss.android.eyeu.model.ugc;

import android.content.Context;

import com.ss.android.eyeu.util.TimeFormatter;

public class Msg {
    public long id;

    public long cursor;

    public String type;

    public String body_text;

    public String open_url;

    public String ref_image_url;

    public User user;

    public int style;

    public Relation relation;

    public long create_time;

    /**
     * Turns create_time into display text through TimeFormatter, which needs a Context.
     */
    public String getCreateTimeStr(Context context) {
        return TimeFormatter.format(context, create_time);
    }

    /**
     * Equality uses only id, so the same message fetched twice counts as one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Msg)) {
            return false;
        }

        Msg item = (Msg) o;

        return id == item.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Copies the relation's follow flags and counts into the stored sender object and returns it,
     * which changes that shared User. It returns null when no user is present.
     */
    public User getUser() {
        if(user == null){
            return null;
        }else if(relation == null){
            return user;
        }else{
            user.is_following = relation.isFollowing;
            user.is_followed = relation.isFollowed;
            user.followings_count = relation.followingCount;
            user.fans_count = relation.fansCount;
            return user;
        }
    }
}
